/*
 * After one login, opens each of MainActivity.setFragment's positions 0 to 34 in turn and checks
 * that a fragment is current and that its view gets created. It then settles 300 ms and saves a
 * snapshot named by the two-digit position and the fragment's class.
 */
package dlink.wifi_networks;

import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.Fragment;
import dlink.wifi_networks.app.main.MainActivity;
import org.junit.Test;

/** Every screen MainActivity.setFragment creates opens with its resources and views, after login. */
public class ScreensTest extends AppTestBase {

    @Test
    public void everyScreenOpens() {
        MainActivity main = login();
        for (int position = 0; position <= 34; position++) {
            main.setFragment(position);
            Fragment shown = current(main);
            assertNotNull("screen " + position, shown);
            waitFor("screen " + position + " to show", () -> current(main).getView() != null);
            settle(300);
            snapshot(main, String.format("screen-%02d-%s", position, current(main).getClass().getSimpleName()));
        }
    }
}
