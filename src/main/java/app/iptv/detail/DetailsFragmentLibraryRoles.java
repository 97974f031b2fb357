// Library code that R8 merged or inlined into DetailsFragment (first commit), moved here verbatim.
// The real libraries serve these roles; this file is kept out of the build (build/not-compiling.txt).

// DetailsFragment, first-commit lines 18-37
import background.DetailsSupportFragmentBackgroundController;
import collections.ArrayConverters;
import collections.ArrayUtils;
import collections.CollectionUtils;
import collections.EmptyList;
import compat.ActivityCompat;
import coroutines.CoroutineScope;
import graphics.ChildDrawable;
import graphics.FitWidthBitmapDrawable;
import maps.ArrayMap;
import res.Drawables;
import res.ResourceColors;
import runtime.BlockingRunner;
import runtime.IllegalStateFallback;
import state.ChildState;
import text.CharUtils;
import text.StringUtils;
import transition.TransitionTimeout;
import ui.DetailsBackgroundVideoHelper;
import ui.ItemClickListener;

// DetailsFragment, first-commit lines 48-53
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Property;
import android.util.TypedValue;
import android.view.View;

// DetailsFragment, first-commit lines 156-163
        ItemClickListener callback = new ItemClickListener(this, 9);
        /**
         * callback is a newly built listener, so this reference test is always true and h1 is
         * always replaced by it; e1 also receives the listener, but only when e1 has been set.
         */
        if (h1 != callback) {
            h1 = callback;
            Z_2 lb = e1;
            if (lb != null) {
                lb.g0(callback);
            }
        }

// DetailsFragment, first-commit lines 217-258
        E0_2[] presenters = rowAdapter.b.b();
        /**
         * Only presenters that are K_2 get the builder below; the other presenters in the array
         * are left as they are.
         */
        if (presenters != null) {
            for (int i = 0; i < presenters.length; i++) {
                E0_2 presenter = presenters[i];
                if (presenter instanceof K_2) {
                    E0_2 detailsPresenter = (K_2) presenter;
                    // Each K_2 presenter gets its own builder and its own pair of c0_2 entries, so
                    // no two presenters share position objects.
                    d0_2 detailRowBuilder = new d0_2();
                    detailRowBuilder.a = new c0_2[]{new c0_2()};
                    c0_2 desc = new c0_2();
                    // desc and body share the value 2131427543 in a, and only body sets b, to
                    // 2131427547; with a 48 px dimension, c becomes -48.
                    desc.a = 2131427543;
                    desc.c = -m().getDimensionPixelSize(2131165465);
                    desc.a(0.0f);
                    c0_2 body = new c0_2();
                    body.a = 2131427543;
                    body.b = 2131427547;
                    body.c = -m().getDimensionPixelSize(2131165466);
                    body.a(0.0f);
                    detailRowBuilder.a = new c0_2[]{desc, body};
                    // The map is created on first use, and the builder is then stored under
                    // d0_2.class, so a later bind puts a new builder under that same key.
                    if (detailsPresenter.a == null) {
                        detailsPresenter.a = new ArrayMap(0);
                    }
                    detailsPresenter.a.put(d0_2.class, detailRowBuilder);
                }
            }
        } else {
            // A selector without presenters is only logged, and the bind continues.
            Log.e("DetailsSupportFragment", "PresenterSelector.getPresenters() not implemented");
        }

        /**
         * The row adapter is handed to e1 only when e1 exists; by then the builders above are
         * already in place on their presenters.
         */
        androidx.leanback.app.m_2 rowsSupportFragment = e1;
        if (rowsSupportFragment != null) {
            rowsSupportFragment.Y(rowAdapter);
        }

        /**
         * The row is built with null and gets its item afterwards; e and f are set together, and f
         * wraps the same u_2 that is stored in e.
         */
        androidx.leanback.widget.x_2 detailsRow = new androidx.leanback.widget.x_2(null);
        androidx.leanback.app.u_2 actionPresenter = detailsRow.e = new androidx.leanback.app.u_2();
        detailsRow.f = new androidx.leanback.widget.f(actionPresenter);
        detailsRow.b = watchItem;
        /**
         * A null watchItem ends the bind here with IllegalArgumentException, so the drawable below
         * is set only for a real item.
         */
        if (watchItem == null) {
            throw new IllegalArgumentException("Object cannot be null");
        }
        /**
         * The same drawable resource, 2131231042, is also passed to the poster request below
         * through f.
         */
        detailsRow.b(Drawables.getDrawable(N(), 2131231042));

// DetailsFragment, first-commit lines 269-275
            Context N = N();
            com.bumptech.glide.b_2 glide = com.bumptech.glide.b_2.b(N);
            com.bumptech.glide.m_2 requestManager = glide.c(N);
            com.bumptech.glide.j request = (com.bumptech.glide.j) requestManager.n(poster).b();
            com.bumptech.glide.j placeholderRequest = (com.bumptech.glide.j) request.f(2131231042);
            float density = m().getDisplayMetrics().density;
            com.bumptech.glide.j onResource = placeholderRequest;

// DetailsFragment, first-commit lines 368-446
        // Sets up the parallax background (cover image above a solid color) on first use.
        DetailsSupportFragmentBackgroundController detailsBackground = this.detailsBackground;
        /**
         * detailsBackground.b must hold this DetailsFragment; any other type makes the cast throw
         * ClassCastException.
         */
        DetailsFragment fragment = (DetailsFragment) detailsBackground.b;
        int parallaxMovement = fragment.j().getResources().getDimensionPixelSize(2131165433);
        FitWidthBitmapDrawable coverDrawable = new FitWidthBitmapDrawable();
        ColorDrawable bottomDrawable = new ColorDrawable();
        int[] offsets = new int[2];
        offsets[0] = 0;
        Property verticalOffset = FitWidthBitmapDrawable.d;
        /**
         * The holder animates property d of FitWidthBitmapDrawable from 0 to minus the dimension;
         * for example, a 120 px dimension gives a range from 0 to -120.
         */
        offsets[1] = -parallaxMovement;
        PropertyValuesHolder holder = PropertyValuesHolder.ofInt(verticalOffset, offsets);
        androidx.leanback.app.E_2 coverTarget = new androidx.leanback.app.E_2(coverDrawable, holder);
        // The parallax background is built only while c is null. Later binds reuse it and only
        // swap the cover bitmap further down.
        if (detailsBackground.c == null) {
            // A null e leaves the new cover drawable without a bitmap for now.
            Bitmap coverBitmap = (Bitmap) detailsBackground.e;
            if (coverBitmap != null) {
                coverDrawable.setBitmap(coverBitmap);
            }
            Context context = fragment.j();
            // d1 is made on first use and is the same object later handed to the video helper; it
            // is given e1's m0 only when e1 and its V already exist.
            if (fragment.d1 == null) {
                androidx.leanback.widget.y_2 newParallax = fragment.d1 = new androidx.leanback.widget.y_2();
                Z_2 rows = fragment.e1;
                if (rows != null && rows.V != null) {
                    newParallax.e(rows.m0);
                }
            }
            androidx.leanback.widget.y_2 parallax = fragment.d1;
            // The children are added cover first, then the bottom color; the get(0) and get(1)
            // lookups here and the later cover reads depend on that order.
            androidx.leanback.widget.z_2 parallaxDrawable = new androidx.leanback.widget.z_2(0);
            parallaxDrawable.q = false;
            parallaxDrawable.r = new ChildState();
            // A new ColorDrawable starts with color 0, so this branch always runs here. It takes
            // the theme attribute's color and falls back to a fixed color resource when the theme
            // does not define it.
            if (bottomDrawable.getColor() == 0) {
                TypedValue value = new TypedValue();
                bottomDrawable.setColor(context.getTheme().resolveAttribute(2130968978, value, true)
                        ? context.getResources().getColor(value.resourceId)
                        : context.getResources().getColor(2131099805));
            }
            ((ArrayList) ((ChildState) parallaxDrawable.r).children).add(new ChildDrawable(coverDrawable, parallaxDrawable));
            ((ArrayList) ((ChildState) parallaxDrawable.r).children).add(new ChildDrawable(bottomDrawable, parallaxDrawable));
            H0_2 frameTop = parallax.j;
            // These are the same two dimensions used as negated offsets for the description and
            // body positions above. Changing one without the other moves the cover frame out of
            // step with those positions.
            int fromValue = context.getResources().getDimensionPixelSize(2131165465);
            int toValue = context.getResources().getDimensionPixelSize(2131165466);
            // This effect spans frameTop from fromValue to toValue and drives coverTarget, the
            // holder that carries the 0 to minus-movement offsets.
            parallax.a(new w0_2(frameTop, fromValue, 0.0F), new w0_2(frameTop, toValue, 0.0F)).d.add(coverTarget);
            H0_2 frameBottom = parallax.k;
            // Both ends of this effect use value 0 and differ only in the float, 1.0 and then 0.0;
            // its target is the bottom color child, through ChildDrawable.e.
            z0_2 bottomEffect = parallax.a(new w0_2(frameBottom, 0, 1.0F), new w0_2(frameBottom, 0, 0.0F));
            ArrayList bottomTargets = bottomEffect.d;
            A0_2 bottomChildTarget = new A0_2();
            bottomChildTarget.a = (ChildDrawable) ((ArrayList) ((ChildState) parallaxDrawable.r).children).get(1);
            bottomChildTarget.b = ChildDrawable.e;
            bottomTargets.add(bottomChildTarget);
            // The cover child gets the same 1.0 to 0.0 pattern on frameTop, through
            // ChildDrawable.f.
            z0_2 coverEffect = parallax.a(new w0_2(frameTop, 0, 1.0F), new w0_2(frameTop, 0, 0.0F));
            ArrayList coverTargets = coverEffect.d;
            A0_2 coverChildTarget = new A0_2();
            coverChildTarget.a = (ChildDrawable) ((ArrayList) ((ChildState) parallaxDrawable.r).children).get(0);
            coverChildTarget.b = ChildDrawable.f;
            coverTargets.add(coverChildTarget);
            detailsBackground.c = parallaxDrawable;
            View backgroundView = fragment.a1;
            // The background is put on a1 only when that view exists, but b1 holds the drawable
            // either way.
            if (backgroundView != null) {
                backgroundView.setBackground(parallaxDrawable);
            }
            fragment.b1 = parallaxDrawable;
            if (fragment.d1 == null) {
                androidx.leanback.widget.y_2 newParallax = fragment.d1 = new androidx.leanback.widget.y_2();
                Z_2 rows = fragment.e1;
                if (rows != null && rows.V != null) {
                    newParallax.e(rows.m0);
                }
            }
            androidx.leanback.widget.y_2 videoParallax = fragment.d1;
            // Child 0 of c is coverDrawable, so the video helper gets the same drawable whose
            // bitmap the bind swaps.
            Drawable cover = ((ChildDrawable) ((ArrayList) ((ChildState) ((androidx.leanback.widget.z_2) detailsBackground.c).r).children).get(0)).b;
            detailsBackground.d = new DetailsBackgroundVideoHelper(videoParallax, cover);
        }

// DetailsFragment, first-commit lines 459-467
            DetailsSupportFragmentBackgroundController bgHelper = this.detailsBackground;
            /**
             * e is cleared first, so the cover is handed a null bitmap and the previous backdrop
             * is gone before the new request starts.
             */
            bgHelper.e = null;
            androidx.leanback.widget.z_2 bgDrawable = (androidx.leanback.widget.z_2) bgHelper.c;
            /**
             * When c was never built, currentCover is null and the bitmap step is skipped.
             */
            Drawable currentCover = bgDrawable == null ? null : ((ChildDrawable) ((ArrayList) ((ChildState) bgDrawable.r).children).get(0)).b;
            if (currentCover instanceof FitWidthBitmapDrawable) {
                FitWidthBitmapDrawable fitDrawable = (FitWidthBitmapDrawable) currentCover;
                Bitmap bitmap = (Bitmap) bgHelper.e;
                fitDrawable.setBitmap(bitmap);
            }

// DetailsFragment, first-commit lines 469-477
            Context N = N();
            com.bumptech.glide.b_2 glide = com.bumptech.glide.b_2.b(N);
            com.bumptech.glide.m_2 requestManager = glide.c(N);
            Context requestContext = requestManager.q;
            com.bumptech.glide.b_2 requestGlide = requestManager.p;
            /**
             * Unlike the poster request, this one is built directly for Bitmap.class, with the
             * m_2.z options applied before b().
             */
            com.bumptech.glide.j request = (com.bumptech.glide.j) new com.bumptech.glide.j(requestGlide, requestManager, Bitmap.class, requestContext).a(com.bumptech.glide.m_2.z).b();
            com.bumptech.glide.j placeholderRequest = (com.bumptech.glide.j) request.f(2131230857);
            com.bumptech.glide.j loaded = placeholderRequest.D(backdrop);
            loaded.B(new BackdropTarget(this), loaded);
