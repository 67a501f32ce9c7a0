// Stand-in for Mixin's CallbackInfoReturnable (carries the target's return value, which a handler may replace).
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
    private R returnValue;

    public CallbackInfoReturnable(String name, boolean cancellable, R returnValue) {
        super(name, cancellable);
        this.returnValue = returnValue;
    }

    public R getReturnValue() {
        return returnValue;
    }

    /**
     * Mixin's also cancels the callback here; this stub only sets the value.
     */
    public void setReturnValue(R returnValue) {
        if (!isCancellable()) {
            throw new IllegalStateException(getId() + " is not cancellable");
        }
        this.returnValue = returnValue;
    }
}
