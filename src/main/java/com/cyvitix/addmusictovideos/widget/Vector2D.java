/*
 * Package-private point type that adds nothing to the platform PointF.
 */
package com.cyvitix.addmusictovideos.widget;

import android.graphics.PointF;

class Vector2D extends PointF{
}
