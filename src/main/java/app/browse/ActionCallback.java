package app.browse;

import com.example.aiiptvviewer.data.model.SocialMessage;

import social.SocialRepository;

/** Forwards a value to one of the flows of a {@link SocialRepository}; {@link #kind} selects which. */
public final class ActionCallback implements A4.l_2 {

    public final int kind;
    public final SocialRepository owner;

    public ActionCallback(SocialRepository socialRepository, int kind) {
        this.kind = kind;
        this.owner = socialRepository;
    }

    @Override
    public final Object b(Object obj) {
        // Kind 0 expects a SocialMessage and every other kind expects a Boolean. A value of the
        // wrong type throws ClassCastException.
        switch (kind) {
            case 0:
                SocialMessage socialMessage = (SocialMessage) obj;
                B4.i_2.e(socialMessage, "it");
                ((M4.p_2) this.owner.messages).o(socialMessage);
                return m4.g_2.a;
            default:
                Boolean bool = (Boolean) obj;
                // Dereferences bool so that a null value fails here with NullPointerException
                // instead of reaching status.
                bool.getClass();
                ((M4.u_2) this.owner.status).g(bool);
                return m4.g_2.a;
        }
    }
}
