package app.ai.sync;

import java.util.List;

public final class ResolveItemsContinuation extends t4.c_2 {
    public List commitItems;
    public Object result;
    public int resultState;
    public final LibraryFragment viewModel;
    public LibraryFragment savedFragment;

    public ResolveItemsContinuation(LibraryFragment libraryFragment, t4.c_2 continuation) {
        super(continuation);
        this.viewModel = libraryFragment;
    }

    @Override
    public final Object h(Object result) {
        this.result = result;
        // Setting bit 31 makes resultState negative. applyFiltersAndShow then gets null arguments
        // and this object.
        this.resultState |= 0x80000000;
        return this.viewModel.applyFiltersAndShow(null, null, this);
    }
}
