/*
 * Debug dialog that lists local music with an analysed tempo and drives a MusicController through
 * two buttons and a tempo seek bar. onCreate builds the controller and routes its messages to
 * DebugMusicHandler. setDialog inflates the layout, fills songTitles from the database and wires
 * the listener classes, which reach back into the package fields musicPlayer and statusText.
 * songTitles is the adapter's backing list, so updateMusicList refreshes the view by changing it
 * in place. onDestroy releases the controller.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.MusicController;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.platform.database.DatabaseHelper;
import jp.co.draratro.smarttrainer.platform.music.MusicContent;
import jp.co.draratro.smarttrainer.platform.music.db.MusicContentDao;
import jp.co.draratro.smarttrainer.platform.music.db.MusicDatabase;

public class DebugMusicDialogFragment extends JogCommonDialogFragment {

    ListView musicListView;
    ArrayAdapter<String> titleAdapter;
    MusicController musicPlayer;
    List<String> songTitles;
    TextView statusText;
    private DatabaseHelper databaseHelper;

    /**
     * Needs setDialog to have run first, since that creates songTitles and titleAdapter. The list
     * is cleared and refilled rather than replaced because the adapter holds this same list
     * object.
     */
    final void updateMusicList(List<MusicContent> content){
        songTitles.clear();
        for(MusicContent mc : content){
            songTitles.add(mc.getTitle());
        }
        titleAdapter.notifyDataSetChanged();
    }

    /**
     * Reads every stored entry through a readable database connection and keeps only those whose
     * analysis exists and has a BPM above zero. An entry with a null analysis or a BPM of 0 is
     * dropped. Needs an attached activity for the application context.
     */
    public List<MusicContent> getPlayableMusic(){
        databaseHelper = MusicDatabase.getInstance(getActivity().getApplicationContext());
        MusicContentDao dao = new MusicContentDao(databaseHelper.getReadableDatabase());
        List<MusicContent> localMusics = dao.getAll();

        List<MusicContent> playableMusics = new ArrayList<MusicContent>();
        for(MusicContent content : localMusics){

            if(content.getAnalysis() == null){
                continue;
            }
            if(0.0 < content.getAnalysis().getBpm()) {
                playableMusics.add(content);
            }
        }
        return playableMusics;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        musicPlayer = new MusicController();
        musicPlayer.init(getJogApplication());
        // The handler gets this fragment so that controller messages can update the song list.
        musicPlayer.setHandler(new DebugMusicHandler(DebugMusicDialogFragment.this));

        setButtonCount(0);
    }

    @Override
    public void onDestroy() {
        // Releases the controller created in onCreate, passing the same application object that
        // init received.
        musicPlayer.release(getJogApplication());
        super.onDestroy();
    }

    @Override
    protected void setDialog(AlertDialog.Builder builder, Bundle args) {
        super.setDialog(builder, args);
        
        View v = getActivity().getLayoutInflater().inflate(R.layout.activity_debug_music, null, false);

        List<MusicContent> playableMusics = getPlayableMusic();

        songTitles = new ArrayList<String>();
        for(MusicContent mc : playableMusics){
            songTitles.add(mc.getTitle());
        }

        musicListView = (ListView)v.findViewById(R.id.listView1);
        // The adapter wraps songTitles directly, so later changes to that list appear after
        // notifyDataSetChanged.
        titleAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_expandable_list_item_1, songTitles);
        musicListView.setAdapter(titleAdapter);

        SeekBar seek = (SeekBar)v.findViewById(R.id.seekBar1);
        seek.setOnSeekBarChangeListener(new DebugSeekBarListener(DebugMusicDialogFragment.this));
        // DebugSeekBarListener shifts this 0..100 range to a tempo of 50..150.
        seek.setMax(100);

        Button button = (Button) v.findViewById(R.id.buttonPlay);
        button.setOnClickListener(new DebugPlayClickListener(DebugMusicDialogFragment.this));

        button = (Button) v.findViewById(R.id.buttonStop);
        button.setOnClickListener(new DebugStopClickListener(DebugMusicDialogFragment.this));

        statusText = (TextView)v.findViewById(R.id.textView1);
        // "All" is the idle label: DebugStopClickListener restores it, and seek bar moves replace
        // it with the tempo.
        statusText.setText("All");

        builder.setView(v);

        musicPlayer.clearPlaylist();
    }
}
