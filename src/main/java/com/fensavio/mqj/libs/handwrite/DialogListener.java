/*
 * One-method callback that passes an arbitrary object back to a listener.
 */
package com.fensavio.mqj.libs.handwrite;

public interface DialogListener {

    void refreshActivity(Object object);

}
