/*
 * Keeps one object's state in a single record of a named MIDP record store, with the byte layout
 * left to a StorageSerializer. recreate must run first: it deletes the store, creates it again and
 * adds the initial record. save and load open the store without creating it and use the first
 * record the enumeration yields. delete and exists act on the store as a whole.
 */
package sk.minotra.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class RecordStorage {
	// Local  data ----------------------------------------------------------

	private StorageSerializer serializer ;
	private String storeName;
	private int recordId = -1;

	public RecordStorage(String p_storeName, StorageSerializer p_serializer) {
		storeName = p_storeName;
		serializer = p_serializer;
	}

	// Public methods ------------------------------------------------------

	public final void save() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(storeName, false);
			// The store is expected to hold one record, so the first enumerated id is the target;
			// an empty store makes nextRecordId throw, which is swallowed, and nothing is written.
			recordId = rs.enumerateRecords(null, null, false).nextRecordId();
			
			ByteArrayOutputStream serializedBuffer = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(serializedBuffer);
			serializer.writeTo(dos);
			
			byte[] cBuffer = serializedBuffer.toByteArray();
			rs.setRecord(recordId, cBuffer, 0, cBuffer.length);
			
			rs.closeRecordStore();
		} catch (Exception e) {
		} finally {
			try {
				rs.closeRecordStore();
			} catch (Throwable t) {
			}
		}
	}
	
	public final boolean load() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(storeName, false);
			recordId = rs.enumerateRecords(null, null, false).nextRecordId();
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rs.getRecord(recordId)));
			serializer.readFrom(dis);
			rs.closeRecordStore();

		} catch (Exception e) {
			// Any failure, such as a missing store, an empty store or a serializer IOException,
			// reports false.
			return false;
		} finally {
			try {
				rs.closeRecordStore();
			} catch (Throwable t) {
			}
		}
		return true;
	}

	public final void recreate() {
		try {
			RecordStore.deleteRecordStore(storeName);
		} catch (Exception e) { }
		
		RecordStore rs = null;

		try {
			rs = RecordStore.openRecordStore(storeName, true);
			// The store was just deleted, so it is normally empty and receives exactly one record,
			// written by writeWithName with the store name.
			if (rs.getNumRecords() == 0) {
				
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				serializer.writeWithName(dos, storeName);
				
				byte[] cBuffer = bos.toByteArray();
				recordId = rs.addRecord(cBuffer, 0, cBuffer.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		} finally {
			try {
				rs.closeRecordStore();
			} catch (Throwable t) {
			}
		}
	}

	public final boolean delete() {
		try {
			// RecordStoreNotFoundException extends RecordStoreException, so it must be caught
			// first for a missing store to count as deleted.
			RecordStore.deleteRecordStore(storeName);
		} catch (RecordStoreNotFoundException rsnfe) {
			// a missing store counts as deleted
		} catch (RecordStoreException e) {
			return false;
		}
		return true;
	}

	public final boolean exists() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(storeName, false);
		} catch (RecordStoreNotFoundException rsnfe) {
			// Only a missing store yields false; other open failures still report true.
			return false;
		} catch (Exception e) {
		} finally {
			try {
				rs.closeRecordStore();
			} catch (Throwable t) {
			}
		}
		return true;
	}
}
