package com.cyvitix.audiopicker;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity of the picker's screens.
 */
public abstract class KGSActivity extends AppCompatActivity {
}
