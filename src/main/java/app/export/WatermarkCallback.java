/*
 * Declares three void callbacks, two with no arguments and one taking an int.
 */
package app.export;

public interface WatermarkCallback
{
    void onFailure();
    
    void onProgress2(int p0);
    
    void onSuccess();
}
