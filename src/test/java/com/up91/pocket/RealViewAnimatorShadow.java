package com.up91.pocket;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setting (robolectric.properties): ViewAnimator (the reader's ViewFlipper) runs its own
 * code. Robolectric's ShadowViewAnimator keeps a displayed index of its own that, unlike Android's,
 * is not brought back into range, so a page added in front of the one shown left the flipper
 * showing no child (Robolectric issue #3319). This shadow replaces it and shadows no method.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimatorShadow extends ShadowViewGroup {
}
