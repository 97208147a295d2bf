/*
 * DataOutputStream that writes into an in-memory buffer; toByteArray returns every byte written so
 * far.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class ByteWriter extends DataOutputStream {

    public ByteWriter() {
        super(new ByteArrayOutputStream());
    }

    public byte[] toByteArray() {
        return ((ByteArrayOutputStream) this.out).toByteArray();
    }
}
