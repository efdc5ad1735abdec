/*
 * A Robolectric test that bonds a shadowed device through Bluetooth.BoundDevice, then sets its PIN
 * and removes the bond with BluetoothHelper. After each step it checks the device's shadow state:
 * bond state, stored PIN, and bond state again.
 */
package Jack.IxvodorPrinterHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.jalbevex.tools.quicktools.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pairing helpers reach the device's own createBond (as Bluetooth.BoundDevice calls it), setPin and removeBond. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothHelperTest {

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetXutils();
    }

    @Test
    public void pairingHelpersReachTheDevicesOwnMethods() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(printer).setCreatedBond(true); // the printer accepts the pairing request

        // The test expects an empty string from BoundDevice, and the bond-state check on the next
        // line shows that createBond reached the device.
        assertEquals("", new Bluetooth().BoundDevice("00:11:22:33:44:66"));
        assertEquals(BluetoothDevice.BOND_BONDED, printer.getBondState());
        assertTrue(BluetoothHelper.setPin(printer, "0000"));
        // The shadow gives back the PIN bytes that setPin handed to the device, so they must equal
        // the bytes of "0000".
        assertArrayEquals("0000".getBytes(), shadowOf(printer).getPin());
        assertTrue(BluetoothHelper.removeBond(printer));
        assertEquals(BluetoothDevice.BOND_NONE, printer.getBondState());
    }
}
