/*
 * Holds the arguments of one ExportScreenKt.ExportContent call so that the call can be repeated.
 * invoke takes the Composer and an int, ignores the int, and calls ExportContent with the stored
 * values and that Composer.
 */
package app.compose;

import A8.k_2;
import A8.n_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import n8.B_2;

public final class ComposableWrapper implements n_2 {
   
public final 
boolean visible;
public final
int progress;
public final 
boolean completed;
public final 
String text;
public final 
boolean checked;
public final 
k_2 onValueChange;
public final 
Callback onConfirm;
public final 
Callback onDismiss;
public final 
int changed;

 public ComposableWrapper(boolean visible, int progress, boolean completed, String text, boolean checked, k_2 onValueChange, Callback onConfirm, Callback onDismiss, int changed) {
    this.visible = visible;
      this.progress = progress;
      this.completed = completed;
      this.text = text;
      this.checked = checked;
      this.onValueChange = onValueChange;
      this.onConfirm = onConfirm;
      this.onDismiss = onDismiss;
      this.changed = changed;

    
}
public final Object invoke(Object obj, Object obj2) {
  
    Composer composer = (Composer) obj;
    ((Number) obj2).intValue();
    // The stored changed bits are reused with bit 0 set and passed through
    // RecomposeScopeImplKt.updateChangedFlags, so the repeated call gets flags derived from the
    // original ones rather than from the int argument.
    ExportScreenKt.ExportContent(this.visible, this.progress, this.completed, this.text, this.checked, this.onValueChange, this.onConfirm, this.onDismiss, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
    return B_2.a;
}
}
