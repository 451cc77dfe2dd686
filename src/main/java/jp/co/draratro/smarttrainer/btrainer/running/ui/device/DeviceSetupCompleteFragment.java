/*
 * Supplies the completion page of the device setup wizard: it names its layout and sets up the
 * finish button to leave setup for the device info screen.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.SetupCompleteFragment;

/**
 * 設定完了画面
 */
public class DeviceSetupCompleteFragment extends SetupCompleteFragment {

    Button mButtonFinish;

    @Override
    protected int getFragmentLayoutResourceId() {
        return R.layout.fragment_setup_complete;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view built by the base class must contain a buttonFinish view; otherwise the
        // next line fails with a null pointer.
        View root = super.onCreateView(inflater, container, savedInstanceState);

        mButtonFinish = (Button)root.findViewById(R.id.buttonFinish);
        mButtonFinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // デバイス情報画面に遷移する
                Intent intent = new Intent(getApplicationContext(), DeviceInfoActivity.class);
                startActivity(intent);
                // The host activity finishes after the info screen starts, which removes the
                // wizard from the back stack, so Back from the info screen does not return to it.
                getActivity().finish();
            }
        });

        return root;
    }

}
