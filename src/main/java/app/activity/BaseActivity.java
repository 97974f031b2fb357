package app.activity;

import androidx.fragment.app.FragmentActivity;

/** The AndroidX activity every screen extends (fragments, lifecycle scope, activity results). */
public class BaseActivity extends FragmentActivity {
}
