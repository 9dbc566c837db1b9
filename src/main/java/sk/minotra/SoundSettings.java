/*
 * Stores a volume value in the record store "sound.conf" and creates the shared SoundManager. The
 * constructor loads the stored value, recreating the store when loading fails, then loads a MIDI
 * menu tune and a WAV effect. Their array positions 0 and 1 match menuSoundIndex and
 * goodSoundIndex.
 */
package sk.minotra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.sound.SoundManager;
import sk.minotra.storage.RecordStorage;
import sk.minotra.storage.StorageSerializer;

public final class SoundSettings implements StorageSerializer {
    
    public SoundSettings() {
        if (!config.load()) {
            config.recreate();
        }        
        sound = new SoundManager(1);
        sound.load(soundFiles, soundTypes, soundFlags);
    }
    
    public RecordStorage getConfig() {
        return config;
    }
    
    @Override
    public void readFrom(DataInputStream din) throws IOException {
        volume = din.readInt();        
    }

    @Override
    public void writeTo(DataOutputStream dout) throws IOException {
        dout.writeInt(volume);
    }

    @Override
    public void writeWithName(DataOutputStream dout, String languageName) throws IOException {
        // The default record holds only volume 100, in the same single-int layout as writeTo.
        dout.writeInt(100);
    }    

    public int volume = 100;
    
    private static final int[] volumeLevels = { 0, 25, 50, 75, 100 };
    
    /**
     * Field initializers run before the constructor body, so config already exists when load is
     * called.
     */
    private RecordStorage config = new RecordStorage("sound.conf", this);
    private static final String[] soundFiles = { "/menu.mid", "/good.wav" };
    private static final byte[] soundTypes = { 0, 1 };
    private static final byte[] soundFlags = { 4, 1 };
    
    public static SoundManager sound;
    public static int menuSoundIndex = 0;
    public static int goodSoundIndex = 1;
}
