/*
 * Keeps a five-slot high-score table of scores and names in a record store, with record 1 holding
 * the whole table. The constructor fills the two parallel arrays from that record or, for an empty
 * store, with zeros and nulls. addScore shifts entries down to make room and then calls save,
 * which writes all five pairs back. A score of zero marks an empty slot.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class HighScoreStore
{
    private RecordStore store;
    private int[] scores;
    private String[] names;
    
    public HighScoreStore() {
        try {
            this.store = RecordStore.openRecordStore("JDQH1.0", true);
            // Record 1 is read as five int and UTF pairs in slot order, the same layout that save
            // writes.
            if (this.store.getNumRecords() != 0) {
                final byte[] record = this.store.getRecord(1);
                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(record);
                final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                this.scores = new int[5];
                this.names = new String[5];
                for (int i = 0; i < 5; ++i) {
                    this.scores[i] = dataInputStream.readInt();
                    this.names[i] = dataInputStream.readUTF();
                }
                dataInputStream.close();
                byteArrayInputStream.close();
            }
            else {
                this.scores = new int[5];
                this.names = new String[5];
                for (int j = 0; j < 5; ++j) {
                    this.scores[j] = 0;
                    this.names[j] = null;
                }
            }
        }
        catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Returns the field itself, so callers see later insertions made through addScore.
     */
    public final int[] getScores() {
        return this.scores;
    }
    
    private void save() {
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            for (int i = 0; i < 5; ++i) {
                dataOutputStream.writeInt(this.scores[i]);
                // writeUTF cannot take null, so empty names are written as an empty string and a
                // reloaded table holds no null names.
                if (this.names[i] != null) {
                    dataOutputStream.writeUTF(this.names[i]);
                }
                else {
                    dataOutputStream.writeUTF("");
                }
            }
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            dataOutputStream.close();
            byteArrayOutputStream.close();
            // The first save adds the record, which gets ID 1 in a new store; each later save
            // overwrites record 1.
            if (this.store.getNumRecords() == 0) {
                this.store.addRecord(byteArray, 0, byteArray.length);
            }
            else {
                this.store.setRecord(1, byteArray, 0, byteArray.length);
            }
        }
        catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    // Inserts the score into the descending top-five table and persists it.
    public final void addScore(final int score, final String name) {
        // Slots are scanned from the top, and the first empty slot or the first slot whose score
        // is not higher takes the entry. Example: with 50,30,0,0,0 and score 40, slot 0 (50) is
        // higher, slot 1 (30) is not, so entries from slot 1 move down one place and the table
        // becomes 50,40,30,0,0. A score below all five filled slots changes nothing and is not
        // saved.
        for (int i = 0; i < 5; ++i) {
            if (this.scores[i] == 0) {
                this.scores[i] = score;
                this.names[i] = name;
                this.save();
                return;
            }
            // Using <= places a new score above an older equal one.
            if (this.scores[i] <= score) {
                // Copying from the bottom up reads each value before it is overwritten; the old
                // fifth entry is dropped.
                for (int j = 4; j > i; --j) {
                    this.scores[j] = this.scores[j - 1];
                    this.names[j] = this.names[j - 1];
                }
                this.scores[i] = score;
                this.names[i] = name;
                this.save();
                return;
            }
        }
    }
}
