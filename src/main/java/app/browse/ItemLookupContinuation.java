/*
 * Resumption frame for SocialRepository.lookupItem. invokeSuspend stores the resumed value, sets
 * label's sign bit and returns lookupItem's outcome directly, without wrapping it. The target and
 * item fields are not touched here.
 */
package app.browse;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import com.example.aiiptvviewer.data.model.IptvItem;

import app.social.SocialRepository;

public final class ItemLookupContinuation extends ContinuationImpl {

    public Object result;
    public int label;
    public final SocialRepository owner;
    public SocialRepository target;
    public IptvItem item;

    public ItemLookupContinuation(SocialRepository socialRepository, ContinuationImpl completion) {
        super(completion);
        this.owner = socialRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.lookupItem(null, this);
    }
}
