/*
 * Adapts a SocialRepository into a one-argument Kotlin function. The kind chosen at construction
 * decides where the argument goes: it is either emitted into the repository's messages shared flow
 * or written as the new value of its status state flow.
 */
package app.browse;

import com.example.aiiptvviewer.data.model.SocialMessage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;

import app.social.SocialRepository;

/** Forwards a value to one of the flows of a {@link SocialRepository}; {@link #kind} selects which. */
public final class ActionCallback implements Function1 {

    public final int kind;
    public final SocialRepository owner;

    public ActionCallback(SocialRepository socialRepository, int kind) {
        this.kind = kind;
        this.owner = socialRepository;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kind 0 expects a SocialMessage. Every other kind, not just 1, expects a Boolean, so
        // passing the wrong argument type fails with a ClassCastException.
        switch (kind) {
            case 0:
                SocialMessage socialMessage = (SocialMessage) obj;
                Intrinsics.checkNotNullParameter(socialMessage, "it");
                ((MutableSharedFlow) this.owner.messages).tryEmit(socialMessage);
                return Unit.INSTANCE;
            default:
                Boolean bool = (Boolean) obj;
                bool.getClass();
                ((MutableStateFlow) this.owner.status).setValue(bool);
                return Unit.INSTANCE;
        }
    }
}
