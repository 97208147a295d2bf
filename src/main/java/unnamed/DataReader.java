/*
 * Lets a byte array or an open stream be read as typed binary fields through DataInputStream.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public final class DataReader extends DataInputStream {

    public DataReader(byte bytes[]) {
        super(new ByteArrayInputStream(bytes));
    }

    public DataReader(InputStream stream) {
        super(stream);
    }
}
