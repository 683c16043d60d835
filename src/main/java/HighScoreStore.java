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
            if (this.store.getNumRecords() != 0) {
                final byte[] record = this.store.getRecord(1);
                final ByteArrayInputStream byteArrayInputStream2 = new ByteArrayInputStream(record);
                final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream2);
                this.scores = new int[5];
                this.names = new String[5];
                for (int i = 0; i < 5; ++i) {
                    this.scores[i] = dataInputStream.readInt();
                    this.names[i] = dataInputStream.readUTF();
                }
                dataInputStream.close();
                byteArrayInputStream2.close();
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
            final RecordStoreException ex2 = ex;
            ex.printStackTrace();
        }
        catch (IOException ex3) {
            final IOException ex4 = ex3;
            ex3.printStackTrace();
        }
    }
    
    public final int[] getScores() {
        return this.scores;
    }
    
    private void save() {
        try {
            final ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream2);
            for (int i = 0; i < 5; ++i) {
                dataOutputStream.writeInt(this.scores[i]);
                final String s;
                if ((s = this.names[i]) != null) {
                    dataOutputStream.writeUTF(s);
                }
                else {
                    dataOutputStream.writeUTF("");
                }
            }
            final byte[] byteArray = byteArrayOutputStream2.toByteArray();
            dataOutputStream.close();
            byteArrayOutputStream2.close();
            if (this.store.getNumRecords() == 0) {
                this.store.addRecord(byteArray, 0, byteArray.length);
            }
            else {
                this.store.setRecord(1, byteArray, 0, byteArray.length);
            }
        }
        catch (RecordStoreException ex2) {
            final RecordStoreException ex = ex2;
            ex2.printStackTrace();
        }
        catch (IOException ex4) {
            final IOException ex3 = ex4;
            ex4.printStackTrace();
        }
    }
    
    // Inserts the score into the descending top-five table and persists it.
    public final void addScore(final int n, final String s) {
        for (int i = 0; i < 5; ++i) {
            if (this.scores[i] == 0) {
                this.scores[i] = n;
                this.names[i] = s;
                this.save();
                return;
            }
            if (this.scores[i] <= n) {
                for (int j = 4; j > i; --j) {
                    this.scores[j] = this.scores[j - 1];
                    this.names[j] = this.names[j - 1];
                }
                this.scores[i] = n;
                this.names[i] = s;
                this.save();
                return;
            }
        }
    }
}
