/*
 * A stand-in for the printer service app that drives the phone's own serial-port printer (service
 * com.ixvodor.wewinprinter.service.ixvodorPrinterService), written from its client,
 * com.ixvodor.wewinprinter2015_api.ixvodorPrinterConnectionHelper: each call carries one printer frame and
 * returns the printer's reply, which comes from the P30-type LabelPrinterStandIn on the port.
 */
package printer;

import com.ixvodor.wewinprinter2015_interface.IPrinterClient;
import com.ixvodor.wewinprinter2015_interface.IPrinterService;

public class SerialPrinterServiceStandIn extends IPrinterService.Stub {
    private final LabelPrinterStandIn printer;

    public SerialPrinterServiceStandIn(LabelPrinterStandIn printer) {
        this.printer = printer;
    }

    @Override
    public void register(IPrinterClient client) {
        // This service has no messages for its clients.
    }

    @Override
    public int queryWorkingDev() {
        return -1; // no other device is using the printer
    }

    @Override
    public byte[] callIxvodorPrinterService(byte[] data) {
        return printer.answer(data);
    }
}
