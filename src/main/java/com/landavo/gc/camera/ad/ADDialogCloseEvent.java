/*
 * Empty marker event: AdActivity and AdFragment subscribers treat it as a dialog ad closing.
 */
package com.landavo.gc.camera.ad;

public class ADDialogCloseEvent {
}
