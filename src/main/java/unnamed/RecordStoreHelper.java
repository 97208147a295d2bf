/*
 * Combines two text helpers with a wrapper around one MIDP record store. split cuts a string at
 * each separator and wrapText breaks text into lines by glyph width; both return ObjectLists. A
 * helper opened by name keeps its store until close. Every store call catches exceptions, printing
 * a message and returning 0 or null instead of throwing.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecordStoreHelper
{
  /**
   * Empty pieces between separators are kept, but an empty remainder is not: split("a;;b;", ";")
   * gives "a", "", "b".
   */
  private RecordStore store; public static ObjectList split(String text, String separator) {
    ObjectList parts = new ObjectList();
    while (text.indexOf(separator) >= 0) {
      String part = text.substring(0, text.indexOf(separator));
      text = text.substring(text.indexOf(separator) + separator.length());
      parts.add(part);
    }
    if (!text.equals("")) parts.add(text);
    return parts;
  }

  /**
   * Each newline ends the current line, even an empty one. Otherwise characters are appended while
   * the running width stays within maxWidth.
   */
  public static ObjectList wrapText(String text, int maxWidth) {
    ObjectList lines = new ObjectList();
    char[] chars = text.toCharArray();
    String line = "";
    int lineWidth = 0;
    for (int index = 0; index < chars.length; ) {
      if (chars[index] == '\n') {
        lines.add(line);
        line = "";
        index++;
        lineWidth = 0; continue;
      }
      int charWidth = 0;
      // characters below U+0100 use the narrow glyph width
      if (chars[index] < 'Ā') {
        charWidth = KeyMap.narrowCharWidth;
      } else {

        charWidth = KeyMap.wideCharWidth;
      }  if ((lineWidth += charWidth) > maxWidth && !line.equals("")) {
        lines.add(line);
        line = "";
        lineWidth = 0;
      } else {
        line = line + chars[index];
        index++;
      }
    }  if (!line.equals("")) lines.add(line);


    return lines;
  }

  /**
   * If opening fails, store stays null and the other methods fall back through their exception
   * handlers.
   */
  public RecordStoreHelper(String name) {
    this.store = null;
    try {
      this.store = RecordStore.openRecordStore(name, true);
    } catch (RecordStoreException recordStoreException) {
      this.store = null;
      System.out.println("create RecordStore " + name + " error!");

      return;
    }
  }
  /**
   * With no store, counts read 0, reads return null and writes only print an error.
   */
  public RecordStoreHelper() {}

  public void close() {
    if (this.store == null)
      return;
    try {
      this.store.closeRecordStore();
    } catch (Exception exception) {
      try {
        System.out.println("close RecordStore " + this.store.getName() + " error!");
      } catch (Exception exception1) {}
    }


    // store is cleared even when closing failed, so a second close does nothing.
    this.store = null;
  }

  public int getRecordCount() {
    try { return this.store.getNumRecords(); } catch (Exception exception) { return 0; }

  }

  public int getFreeSpace() {
    try { return this.store.getSizeAvailable(); } catch (Exception exception) { return 0; }

  }

  /**
   * Returns null when the id is missing or the store is unavailable.
   */
  public DataReader readRecord(int recordId) {
    try {
      byte[] data = this.store.getRecord(recordId);
      return new DataReader(data);
    } catch (Exception exception) {
      try {
        System.out.println("get RecordStore " + this.store.getName() + " error!");
      } catch (Exception exception1) {}
      return null;
    }
  }

  public void addRecord(byte[] data) {
    try {
      // The size check only prints a warning; the write is still attempted.
      if (data.length > getFreeSpace())
        System.out.println("putRecord " + this.store.getName() + " out range!");
      this.store.addRecord(data, 0, data.length);
    } catch (Exception exception) {
      try {
        System.out.println("addRecord " + this.store.getName() + " error!");
      } catch (Exception exception1) {}
    }
  }

  public void addRecord(ByteWriter writer) {
    addRecord(writer.toByteArray());
  }

  public void setRecord(int recordId, byte[] data) {
    try {
      if (data.length > getFreeSpace())
        System.out.println("putRecord " + this.store.getName() + " out range!");
      this.store.setRecord(recordId, data, 0, data.length);
    } catch (Exception exception) {
      try {
        System.out.println("put RecordStore " + this.store.getName() + " error!");
      } catch (Exception exception1) {}
    }
  }

  public void setRecord(int recordId, ByteWriter writer) {
    setRecord(recordId, writer.toByteArray());
  }
}
