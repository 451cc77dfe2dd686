package com.ixdavan.gnsdk;

import android.annotation.TargetApi;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/*
 * An IGnAudioSource that reads audio samples from a file.
 */
public class GnAudioFile implements IGnAudioSource
{
    private long cPtr;
    private File file;

    private static List<String> mp3TypeExtenstions = Arrays.asList(".mp3");
    private static List<String> aacTypeExtenstions = Arrays.asList(".mp4", ".m4a", ".3gp", ".3gpp", ".3gpp2", ".3g2");
    private static List<String> wavTypeExtenstions = Arrays.asList(".wav");

    /**
     * Read only by Decoder.sourceInit, so it affects the MediaCodec path and not WAV files.
     */
    boolean safeMode;

    /**
     * Creates a GnAudioFile in safe mode.
     * @param file The audio file to be decoded and streamed into an IGnAudioProcessHelper object.
     */
    public GnAudioFile(File file) {
        this.file = file;
        // The one-argument form defaults to safe mode.
        this.safeMode = true;
    }

    /**
     * Creates a GnAudioFile.
     * @param file The audio file to be decoded and streamed into an IGnAudioProcessHelper object.
     * @param safeMode tells the audiofile whether to first check that a media player accepts the file before decoding it.
     */
    public GnAudioFile(File file, boolean safeMode) {
        this.file = file;
        this.safeMode = safeMode;
    }

    /******************************************************************************************************************
     * @class GnFileType
     * @brief source audio file type enumeration
     ******************************************************************************************************************/
    enum GnFileType
    {
        SRC_UNKNOWN, /**< Unknown file type */
        SRC_WAV,     /**< WAV audio file */
        SRC_MP3,     /**< MP3 audio file */
        SRC_AAC
    }


    private int typeToNativeInt(GnFileType type)
    {
        // Only WAV reaches the native opener, as 1; every other type maps to 0.
        switch( type )
        {
            case SRC_UNKNOWN:  	return 0;
            case SRC_WAV:		return 1;
            default:			return 0;
        }
    };

    /**
     * @return the file name associated with the GnAudioFile object
     */
    public String filename()
    {
        return file.getAbsolutePath();
    }


    /* mechanisms for decoding audio to PCM */
    private native long     audioFileOpen       ( String filename, int type );
    private native int      audioFileClose      ( long cPtr );
    private native int      audioFileGetSampleRate  ( long cPtr );
    private native int      audioFileGetNumChannels  ( long cPtr );
    private native int      audioFileGetSampleSize  ( long cPtr );
    private native ByteBuffer   audioFileGetRawAudio( long cPtr );


    @Override
    public void finalize()
    {
        try
        {
            super.finalize();
            // Releases the native handle or decoder if the owner never called sourceClose; any
            // error is ignored.
            sourceClose();
        }
        catch (Throwable t) {}

    }

    /**
     * Initialize. This will initialize the object for access to samples.
     * @return result of 0 means the operation was successful, otherwise returns 1.
     */
    @Override
    public long sourceInit()
    {
        long fileInitError = 1;
        // The extension alone decides the path. WAV goes to the native reader, and MP3 and the AAC
        // family go to MediaCodec from API 16 on; anything else returns 1.
        GnFileType type = getFileType(file.getAbsolutePath());
        if(type  != GnFileType.SRC_UNKNOWN){
            if (type == GnFileType.SRC_WAV)
            {
                cPtr = audioFileOpen(file.getAbsolutePath(), typeToNativeInt(type));
                // Success is reported only when audioFileOpen returned a nonzero handle.
                fileInitError = (cPtr != 0) ? 0 : 1;
            }
            else
            {
                if (android.os.Build.VERSION.SDK_INT >= 16)
                {
                    decoder = new Decoder(this);
                    fileInitError = decoder.sourceInit(file);
                }
                else
                {
                    fileInitError = 1;
                }
            }
        }
        return fileInitError;
    }

    /**
     * Close. Releases the native file handle or the decoder.
     */
    @Override
    public void sourceClose()
    {
        // The native handle takes precedence, and a decoder is closed only when no native handle
        // is open. cPtr is zeroed so a repeated call does not close the same handle twice.
        if ( cPtr != 0 )
        {
            audioFileClose( cPtr );
            cPtr = 0;
        }
        else if (decoder != null)
        {
            decoder.close();
            decoder = null;
        }
    }

    private static GnFileType getFileType(String filename)
    {
        GnFileType type = GnFileType.SRC_UNKNOWN;
        if (filename != null && filename.length() > 0)
        {
            int extensionindex = filename.lastIndexOf(".");
            if (extensionindex != -1)
            {
                // The extension keeps its leading dot and is lowercased with Locale.US, so
                // "Song.MP3" yields ".mp3" and matches the lists. A dot in a directory name, as in
                // "/a.b/song", yields ".b/song" and an unknown type.
                String extension = filename.substring(extensionindex, filename.length()).toLowerCase(Locale.US);
                if (extension != null && extension.length() > 0)
                {
                    // WAV is recognized on every API level; the other types only from API 16 on.
                    if (wavTypeExtenstions.contains(extension))
                    {
                        type = GnFileType.SRC_WAV;
                    }
                    else if (android.os.Build.VERSION.SDK_INT >= 16)
                    {
                        if (mp3TypeExtenstions.contains(extension))
                        {
                            type = GnFileType.SRC_MP3;
                        }
                        else if (aacTypeExtenstions.contains(extension))
                        {
                            type = GnFileType.SRC_AAC;
                        }
                    }
                    else
                    {
                        type = GnFileType.SRC_UNKNOWN;
                    }
                }
            }
        }
        return type;
    }

    public static boolean isFileFormatSupported(String filename)
    {
        return !(getFileType(filename) == GnFileType.SRC_UNKNOWN);
    }

    /**
     * Get the audio data (note the exact format will vary by type).
     * @return The number of bytes in the array.
     */
    @Override
    public long getData( java.nio.ByteBuffer data, long bytesRequested )
    {
        long result = 0;

        // The native path is used whenever no decoder is initialized. That covers WAV files and a
        // decoder whose sourceInit failed; in the latter case cPtr is 0 and nothing is returned.
        if(decoder == null || decoder.initError != 0)
        {
            if (cPtr != 0)
            {
                // Each call writes from the start of data, not after what an earlier call wrote.
                data.position(0);
                if (rawAudio == null)
                {
                    rawAudio = audioFileGetRawAudio(cPtr);
                }

                if (rawAudio != null) {
                    int startPos, endPos;
                    startPos = rawAudio.position();
                    endPos = rawAudio.limit();
                    int remaining = endPos - startPos;
                    if(bytesRequested < remaining)
                    {
                        // Temporarily narrows rawAudio's limit so at most bytesRequested bytes are
                        // copied; the limit is restored right after. data must have room for the
                        // copied bytes, or put throws BufferOverflowException.
                        rawAudio.limit(startPos + (int)bytesRequested);

                    }

                    data.put(rawAudio);
                    result = rawAudio.position() - startPos;
                    rawAudio.limit(endPos);
                    if(!rawAudio.hasRemaining())
                    {

                        // Dropping the exhausted buffer makes the next call fetch raw audio from
                        // the native side again.
                        rawAudio = null;
                    }
                }
            }
        }
        else
        {
            try {
                // Decoder failures are reported as 0 bytes.
                result = decoder.getData(data, bytesRequested);
            }
            catch( Exception e) {}
        }

        return result;
    }

    static class Decoder
    {
        Decoder(final GnAudioFile audioFile)
        {
            this.audioFile = audioFile;
            this.fileInputStream = null;
            this.remainder = null;
            this.extractor = null;
            this.format = null;
            this.initError = 1;

        }

        final GnAudioFile audioFile;
        FileInputStream fileInputStream;
        ByteBuffer[] codecInputBuffers;
        ByteBuffer[] codecOutputBuffers;
        ByteBuffer remainder;
        MediaExtractor extractor;
        MediaCodec codec;
        MediaFormat format;

        long initError;



        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        long sourceInit(File file)
        {
            // In safe mode, MediaPlayer.setDataSource must accept the file first. A rejection is
            // logged and returns 1 without touching the extractor.
            if(audioFile.safeMode)
            {
                MediaPlayer mediaPlayer = null;
                try {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(file.getAbsolutePath());
                } catch (Exception ex) {
                    Log.e("GnAudioFile", "MediaPlayer could not be created from audio file " + file.getAbsolutePath() + ", \"" + ex.getMessage() + "\"");
                    Log.e("GnAudioFile", "Decoding aborted");
                    return initError;
                } finally {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                }
            }

            try{

                fileInputStream = new FileInputStream(file);
                extractor = new MediaExtractor();
                extractor.setDataSource(fileInputStream.getFD());
                format = extractor.getTrackFormat(0);

                // only single-track files are supported
                if (extractor.getTrackCount() != 1){
                    throw new Exception();
                }

                String mime = format.getString(MediaFormat.KEY_MIME);

                // on Jelly Bean, make sure a decoder for the mime type exists
                if (android.os.Build.VERSION.SDK_INT == 16) {
                    MediaCodecInfo codecInfo = selectCodec(mime);
                    if(codecInfo == null)
                    {
                        throw new Exception();
                    }
                }

                codec = MediaCodec.createDecoderByType(mime);
                codec.configure(format, null, null, 0);
                codec.start();
                codecInputBuffers = codec.getInputBuffers();
                codecOutputBuffers  = codec.getOutputBuffers();
                extractor.selectTrack(0);

                // we only want to mark it as initialized if there's no exception
                initError = 0;

                // decode the first bytes
                ByteBuffer initialBuffer = ByteBuffer.allocate(1000);
                // Runs one decode pass right after initError is cleared, because getData returns 0
                // while initError is nonzero. Up to 1000 bytes land in initialBuffer, and any
                // excess from the same output buffer is kept in remainder.
                long firstFrameSize = getData(initialBuffer, 1000);
                initialBuffer.position(0);
                // The limit exposes only the bytes actually decoded. A pass that fails returns 0
                // and leaves this buffer empty.
                initialBuffer.limit((int) firstFrameSize);

                // take care of anything left over from the first decode
                if(remainder == null)
                {
                    remainder = initialBuffer;
                }
                else
                {
                    // Puts the first decoded bytes ahead of the leftovers so stream order is kept.
                    // For example, 1000 decoded bytes plus 1304 left over give a 2304-byte buffer
                    // that the next getData drains first.
                    ByteBuffer newBuffer = ByteBuffer.allocate((int) (firstFrameSize + remainder.remaining()));
                    newBuffer.put(initialBuffer).put(remainder);
                    remainder = newBuffer;
                    remainder.position(0);
                }

            }catch(Exception e){}

            // Stays 1 if any step before initError was cleared threw; the exception itself is
            // swallowed.
            return initError;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void close()
        {
            if (codec != null)
            {
                codec.stop();
                codec.release();
            }
            if (extractor != null)
            {
                extractor.release();
            }
            try
            {
                if (fileInputStream != null)
                {
                    fileInputStream.close();
                }
            }
            catch (IOException e)
            {
            }
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        long getData(java.nio.ByteBuffer data, long bytesRequested)
        {
            if(initError != 0)
            {
                return 0;
            }

            long bytesWritten = 0;
            final int TIMEOUT_US = 5000;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputEos = false;
            boolean outputEos = false;

            try
            {
                // before we try to decode new stuff, let's take care of the bits
                // left over from the last decode, if there are any
                if(remainder != null)
                {
                    // Leftovers are always served before any new decoding. When they exceed the
                    // request, only bytesRequested bytes are copied by narrowing the limit. The
                    // old limit is then restored so the rest stays for the next call.
                    if (remainder.remaining() <= bytesRequested)
                    {
                        // there's not too much left over, so we get it all
                        bytesWritten += remainder.remaining();
                        data.put(remainder);
                        remainder = null;
                    }
                    else
                    {
                        // we only need a small part of the remainder
                        int limit = remainder.limit();
                        remainder.limit(remainder.position() + (int)bytesRequested);
                        data.put(remainder);
                        bytesWritten += bytesRequested;
                        remainder.limit(limit);
                    }

                    // let's check if that was all we needed
                    if(bytesWritten == bytesRequested)
                    {
                        return bytesWritten;
                    }
                }

                // give up after 50 iterations in a row without decoded output
                int loops = 0;

                // we need to keep decoding until we have the requested amount, the decoder is done, or we've hit the maximum
                // number of iterations
                while(!outputEos && loops < 50 && bytesWritten < bytesRequested)
                {
                    // Each pass may wait up to TIMEOUT_US for input and again for output. So 50
                    // passes with no output can block for about 50 × 2 × 5 ms = 500 ms before
                    // returning what was gathered.
                    loops++;

                    // there's still data to input
                    if(!inputEos)
                    {
                        // wait up to TIMEOUT_US for a free input buffer
                        int inputBufIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                        if(inputBufIndex >= 0)
                        {
                            // grab a buffer, one has been dequeued
                            ByteBuffer buffer = codecInputBuffers[inputBufIndex];

                            // read the data to the buffer
                            int sampleSize = extractor.readSampleData(buffer, 0);
                            long presentationTimeUs = 0;

                            // sample size will be less than 0 when we're done
                            if(sampleSize < 0)
                            {
                                // A negative size means the extractor has no more samples. An
                                // empty buffer flagged END_OF_STREAM is queued instead so the
                                // codec can flush what it holds.
                                inputEos = true;
                                sampleSize = 0;
                            }
                            else
                            {
                                presentationTimeUs = extractor.getSampleTime();
                            }

                            // queue up the input buffer so it can be decoded
                            int flags = (inputEos) ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0;
                            codec.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs, flags);

                            if (!inputEos) {
                                extractor.advance();
                            }
                        }
                    }

                    // fetch decoded output, if any is ready
                    int outputBufIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                    if(outputBufIndex >= 0)
                    {
                        // output buffer is ready to consume
                        if(info.size > 0)
                        {
                            // reset the number of loops
                            loops = 0;

                            ByteBuffer buffer = codecOutputBuffers[outputBufIndex];

                            // we're continuing to stream out data into the requested buffer
                            if(data.remaining() >= info.size)
                            {
                                buffer.limit(info.size);
                                bytesWritten += info.size;
                                data.put(buffer);
                            }
                            // handling the case where there is some data left over
                            else
                            {
                                // grab the amount requested and no more
                                buffer.limit(data.remaining());
                                // The copy is capped by the room left in data, not by
                                // bytesRequested, so callers should pass a buffer with at least
                                // bytesRequested bytes free. The part that does not fit is saved
                                // in remainder for the next call.
                                bytesWritten += data.remaining();
                                data.put(buffer);

                                // what is left in the current buffer will be stored and wrapped
                                buffer.limit(info.size);

                                // store any leftovers for the next time around
                                remainder = ByteBuffer.allocate(buffer.remaining());
                                remainder.put(buffer);
                                remainder.position(0);
                            }

                            // Resets position and limit before the buffer goes back to the codec,
                            // since the code above moved both.
                            buffer.clear();
                        }
                        codec.releaseOutputBuffer(outputBufIndex, false);

                        // End of stream is read from the flags even when info.size is 0, so an
                        // empty final buffer still ends the loop.
                        outputEos = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    }
                    else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
                    {
                        codecOutputBuffers = codec.getOutputBuffers();
                    }
                    else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
                    {
                        // The codec's output format replaces the extractor's track format, so
                        // numberOfChannels and samplesPerSecond then describe what the codec
                        // actually produces.
                        format = codec.getOutputFormat();
                    }
                    else
                    {
                        Log.d("Decoder", "dequeueOutputBuffer returned " + outputBufIndex);
                    }
                }

            }catch(Exception e)
            {
                e.printStackTrace();
                // Any codec or extractor exception reports 0 bytes for this call, even if some
                // bytes were already copied into data.
                bytesWritten = 0;
            }

            return bytesWritten;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        long numberOfChannels()
        {
            return format != null ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 0;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        long samplesPerSecond()
        {
            return format != null ? format.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 0;
        }

        long sampleSizeInBits()
        {
            // Reports a fixed 16 bits whenever initialized rather than reading it from the format.
            return (initError == 0) ? 16 : 0;
        }
    };

    private Decoder decoder;

    /**
     * Returns the first decoder that supports the mime type.
     *
     * @param mimeType is the mime type of the codec to select
     * @return a MediaCodecInfo object for the mime type, or null if there is none
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static MediaCodecInfo selectCodec(String mimeType)
    {
        int codecCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            // skipping encoders
            if (codecInfo.isEncoder())
            {
                continue;
            }

            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                // The match is case-insensitive, and the first decoder in MediaCodecList order
                // wins; encoders were skipped above.
                if (types[j].equalsIgnoreCase(mimeType))
                {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    @Override
    public long samplesPerSecond()
    {
        // Reports from the native handle if one is open, else from a decoder only once it has
        // initialized, otherwise 0.
        if (cPtr != 0)
        {
            return audioFileGetSampleRate(cPtr);
        }
        else if (decoder != null && decoder.initError == 0)
        {
            return decoder.samplesPerSecond();
        }
        return 0;
    }

    @Override
    public long numberOfChannels()
    {
        if (cPtr != 0)
        {
            return audioFileGetNumChannels(cPtr);
        }
        else if (decoder != null && decoder.initError == 0)
        {
            return decoder.numberOfChannels();
        }
        return 0;
    }

    @Override
    public long sampleSizeInBits()
    {
        if (cPtr != 0)
        {
            return audioFileGetSampleSize(cPtr);
        }
        else if (decoder != null && decoder.initError == 0)
        {
            return decoder.sampleSizeInBits();
        }
        return 0;
    }

    private ByteBuffer rawAudio;

    static {
        String lib = "gnmc_decoder";
        String version = GnManager.productVersion();
        if (version.length() != 0)
        {
            // Appends the product version without its last dot-separated part, so the native
            // decoder is loaded under a versioned name. An empty version loads the plain name.
            lib += "." + version.substring( 0, version.lastIndexOf( "." ) );
        }

        try {
            System.loadLibrary( lib );
        } catch (UnsatisfiedLinkError e)
        {
            // A load failure is only logged; the native methods then throw UnsatisfiedLinkError
            // when first called.
            Log.e( "JNI", "WARNING: Could not load lib" + lib + ".so" );
        }
    }
}
