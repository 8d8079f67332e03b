/*
 * Subclasses PasscodeFragment2 only to supply the keypad controller, which is built on the
 * fragment's own view.
 */
package extra.lock.screen;

import com.elnetra.core.password.controller.LockScreenView;
import com.elnetra.core.password.controller.e.NumberKeypadController;
import com.elnetra.core.password.fragment.PasscodeFragment2;

/**
 * PasscodeFragment2 with the Water style's keypad, a NumberKeypadController.
 */
public class ExtraLockFragment extends PasscodeFragment2 {

    @Override
    protected LockScreenView createController() {
        // getView() is non-null only once the view has been created.
        return new NumberKeypadController(getView());
    }
}
