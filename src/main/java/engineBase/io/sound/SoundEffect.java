package engineBase.io.sound;

/**
 * Pairs a SoundPool sound ID with the stream most recently started from it. A streamID of -1 means
 * no stream is recorded.
 */
public class SoundEffect {
    public int soundID;
    public int streamID=-1;

    /**
     * @return Returns the soundID.
     */
    public int getSoundID() {
        return soundID;
    }

    /**
     * @return Returns the streamID.
     */
    public int getStreamID() {
        return streamID;
    }

    /**
     * @param soundID The soundID to set.
     */
    public void setSoundID(int soundID) {
        this.soundID = soundID;
    }

    /**
     * @param streamID The streamID to set.
     */
    public void setStreamID(int streamID) {
        this.streamID = streamID;
    }
}
