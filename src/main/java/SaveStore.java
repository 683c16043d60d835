/*
 * Persists two game counters, GameCanvas.payCounter and GameCanvas.remaining, as one two-byte
 * record in the record store named temp. saveRecord deletes the whole store first when it already
 * holds records, so a single record remains. loadRecord reads the first enumerated record back
 * into the same fields. Each method opens the shared store field and closes it once its work
 * succeeds, and record store errors are swallowed.
 */
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveStore
{
	byte[] buffer;
	
	RecordStore store = null;
	
	//constructor
	public SaveStore(GameCanvas gameCanvas)
	{
	}
	
	/* checks if the store holds any records, returns true if it does */
	public final boolean hasRecords()
	{
		boolean records = false;
		try
		{
			store = RecordStore.openRecordStore("temp", true);
			System.out.println("ss"+store.getNumRecords());
			RecordEnumeration enumRecords = store.enumerateRecords(null, null, false);
			
			if (enumRecords.hasNextElement())
				records = true;
			else					
				records = false;
			
			closeStore();
			System.out.println("ttttttttttttttttttttt"+records);
		}
		catch (RecordStoreException e) { }
		
		return records;
	}
		
	public final void saveRecord()
	{
		System.out.println("SSSSSSSSSSSSSSSSSSSSSSS");
		buffer = new byte[2];
		try
		{
			// Only the low byte is kept, so values above 255 wrap; loadRecord masks again, so a
			// saved 200 becomes byte -56 and reads back as 200.
			buffer[0] = (byte) (GameCanvas.payCounter & 0xFF);
			buffer[1] = (byte) (GameCanvas.remaining & 0xFF);
			if (hasRecords())
			{
				deleteStore();
				store = RecordStore.openRecordStore("temp", true);
					
				store.addRecord(buffer, 0, buffer.length);
				System.out.println("t"+store.getNumRecords());
				closeStore();
			}
			else
			{
				store = RecordStore.openRecordStore("temp", true);
				store.addRecord(buffer, 0, buffer.length);
				System.out.println("f"+store.getNumRecords());
				closeStore();
			}

			buffer = null;
		}catch(NullPointerException e){}
		catch (RecordStoreException e) { }
	}

	public final void loadRecord()
	{
		System.out.println("rrrrrrrrrrrrrrrrrrrr");
		try
		{			
			store = RecordStore.openRecordStore("temp", true);
			buffer = new byte[2];
			RecordEnumeration enumRecords = store.enumerateRecords(null, null, false);
	        // On an empty store this throws InvalidRecordIDException, a RecordStoreException,
	        // which the catch below absorbs, leaving the counters unchanged.
	        int recID = enumRecords.nextRecordId();
			buffer = store.getRecord(recID);            
			
			GameCanvas.payCounter = buffer[0] & 0xFF;
			GameCanvas.remaining = buffer[1] & 0xFF;

			buffer = null;
			closeStore();
		}
		catch (RecordStoreException e) { }
	}

	private static void deleteStore()
	{
		try
		{
			RecordStore.deleteRecordStore("temp");
		}
		catch (RecordStoreException e)
		{
			System.err.println(e.getMessage());
		}
	}

	private void closeStore()
	{
		try
		{
			if (store != null)
				store.closeRecordStore();
		}
		catch (RecordStoreException e) { }	
	}
}
