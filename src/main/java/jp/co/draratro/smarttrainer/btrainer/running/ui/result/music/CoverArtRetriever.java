/*
 * Decodes a cover-art image bundled with the app for a track, chosen by the track's artist and
 * album. Only the artist "RightTracks" with one of ten BPM album titles gets an image. Every other
 * track gets null, so callers must handle a null Bitmap.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.MusicTrack;

public class CoverArtRetriever {

	/**
	 * Each matching call decodes a new Bitmap from resources. A null artist throws
	 * NullPointerException at the equals call, and so does a null album when the artist matches.
	 */
	public static Bitmap getDefautlCoverArt(Context context, MusicTrack trackInfo){
		
		Bitmap ret=null;
		String album=trackInfo.getAlbum();
		String artist=trackInfo.getArtist();
		trackInfo.getTitle();

		// Bundled cover art for the known BPM albums
		if(artist.equals("RightTracks")){
			// Matching is exact and case-sensitive: "120BPM for exercise & training" selects
			// coverart_120, while "120bpm for exercise & training" falls through and returns null.
			if(album.equals("100BPM for exercise & training")){
				ret = BitmapFactory.decodeResource(context.getResources(), R.drawable.coverart_100);
			}else if(album.equals("110BPM for exercise & training")){
				ret = BitmapFactory.decodeResource(context.getResources(), R.drawable.coverart_110);
			}else if(album.equals("120BPM for exercise & training")){
				ret = BitmapFactory.decodeResource(context.getResources(), R.drawable.coverart_120);
			}else if(album.equals("130BPM for exercise & training")){
				ret = BitmapFactory.decodeResource(context.getResources(), R.drawable.coverart_130);
			}else if(album.equals("140BPM for exercise & training")){
				ret = BitmapFactory.decodeResource(context.getResources(), R.drawable.coverart_140);
			}else if(album.equals("150BPM for exercise & training")){
				ret = BitmapFactory.decodeResource(context.getResources(), R.drawable.coverart_150);
			}else if(album.equals("160BPM for exercise & training")){
				ret = BitmapFactory.decodeResource(context.getResources(), R.drawable.coverart_160);
			}else if(album.equals("170BPM for exercise & training")){
				ret = BitmapFactory.decodeResource(context.getResources(), R.drawable.coverart_170);
			}else if(album.equals("180BPM for exercise & training")){
				ret = BitmapFactory.decodeResource(context.getResources(), R.drawable.coverart_180);
			}else if(album.equals("190BPM for exercise & training")){
				ret = BitmapFactory.decodeResource(context.getResources(), R.drawable.coverart_190);
			}
		}
		return ret;
	}
	
}
