/*
 * Callbacks RecordStorage uses to write a record, write the initial named record, and read one
 * back.
 */
package sk.minotra.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface StorageSerializer {
	public void writeTo(DataOutputStream dos) throws IOException ;
	public void writeWithName(DataOutputStream dos, String name) throws IOException ;
	public void readFrom(DataInputStream dis) throws IOException ;
}
