package app.browse;

import com.example.aiiptvviewer.data.model.IptvItem;

import social.SocialRepository;

/**
 * Resumption state for SocialRepository.lookupItem. It keeps the last resumed value in result and
 * re-enters with itself.
 */
public final class ItemLookupContinuation extends t4.c_2 {

    public Object result;
    public int label;
    public final SocialRepository owner;
    public SocialRepository target;
    public IptvItem item;

    public ItemLookupContinuation(SocialRepository socialRepository, t4.c_2 completion) {
        super(completion);
        this.owner = socialRepository;
    }

    @Override
    public final Object h(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Whatever lookupItem returns, including the suspension marker, is passed back unwrapped.
        return owner.lookupItem(null, this);
    }
}
