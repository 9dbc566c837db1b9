package sk.minotra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;

import sk.minotra.storage.RecordStorage;
import sk.minotra.storage.StorageSerializer;

/**
 * @brief Controls haptic feedback and persists user preference
 */
public final class Vibrator implements StorageSerializer {
		/**
		 * Static, so all instances share one flag. It stays true until a stored value is read.
		 */
		private static boolean enabled=true;
		private RecordStorage config;

	/**
	 * @brief Creates manager and loads stored haptic setting
	 */
	public Vibrator()
	{
		config = new RecordStorage( "vibrator.conf",this);
		// When nothing can be loaded, vibration defaults to on and the storage is recreated.
		if (!config.load())
		{
			setEnabled(true);
			config.recreate();
		}
	}

	/**
	 * @brief Triggers vibration via MIDP API when enabled
	 */
	public final static void vibrate( int duration)
	{
		if (!enabled)
			return;

		// Any Throwable from the display is swallowed, so vibration never interrupts the caller.
		try {

			Display.getDisplay( CelebrityQuiz.instance).vibrate( duration);
		}
		catch ( Throwable t) {
		}
    }

	/**
	 * @brief Enables or disables vibration feedback at runtime
	 */
	public final static void setEnabled( boolean newEnabled)
	{
		enabled=newEnabled;
	}


	/**
	 * @brief Indicates whether vibration currently enabled
	 */
	public final static boolean isEnabled()
	{
		return enabled;
	}
	
	@Override
	public final void readFrom( DataInputStream in) throws IOException
	{
		// Reads exactly the one boolean that writeTo stores.
		enabled=in.readBoolean();
	}

	/**
	 * @brief Writes current vibration flag to persistent storage
	 */
	@Override
	public final void writeTo( DataOutputStream out) throws IOException
	{
		out.writeBoolean( enabled);
	}

	/**
	 * @brief Writes current vibration flag; the entry name is not stored (StorageSerializer API)
	 */
	@Override
	public final void writeWithName( DataOutputStream out, String name) throws IOException
	{
		out.writeBoolean( enabled);
	}

	/**
	 * @brief Returns record storage handler used for persistence
	 */
	public final RecordStorage getConfig() {
		return config;
	}

}
