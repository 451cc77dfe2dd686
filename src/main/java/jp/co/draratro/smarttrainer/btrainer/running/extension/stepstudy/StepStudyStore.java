/*
 * Stores step-counter study data for running and walking in a JSON key-value store, with one
 * nested store per activity under its own key. Saving flattens an AEStepStudyData into a nested
 * JsonKeyValueStore through toBundle and puts it under the key. Loading reads the nested store
 * back and rebuilds the object field by field. The key names in toBundle and loadStudyData must
 * stay identical, because each side looks fields up by those strings. Single floats and float
 * arrays are written as decimal strings and parsed back.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.stepstudy;

import jp.co.draratro.smarttrainer.platform.stepcounterlib.AEStepStudyData;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

/**
 * 学習データ格納クラス
 */
public class StepStudyStore extends JsonKeyValueStore
{
    public StepStudyStore()
    {
        super();
    }

    public StepStudyStore(String jsonString)
    {
        // The string is passed unchanged to the JsonKeyValueStore constructor.
        super(jsonString);
    }

    /**
     * 学習データをストレージに保存<br>
     *
     * @param key 保存キー
     * @param studyData 学習データ
     */
    private void saveStudyData(String key, AEStepStudyData studyData)
    {
        // With null data nothing is written, so whatever was stored under the key before stays;
        // for example, setRunStudyData(null) does not clear stored run data.
        if (studyData != null)
        {
            KeyValueStore keyValueStore = toBundle(studyData);
            if (keyValueStore != null)
            {
                putStore(key, keyValueStore);
            }
        }
    }

    /**
     * StepStudyDataをKeyValueStoreに変換する<br>
     * 
     * @param studyData 変換対象データ
     * @return KeyValueStore形式データ
     */
    private KeyValueStore toBundle(AEStepStudyData studyData)
    {
        KeyValueStore keyValueStore = null;
        if (studyData != null)
        {
            // A fresh nested store is built on every call, and saveStudyData then places it under
            // its key with putStore.
            keyValueStore = new JsonKeyValueStore();
            keyValueStore.putInt("activity_type", studyData.getActivityType());
            keyValueStore.putInt("bunn_velo_tempo_count", studyData.getBuffVeloTempoCnt());
            keyValueStore.putLong("backuped", studyData.getBackuped());
            // Floats are kept as strings made by Float.toString and read back with
            // Float.parseFloat. Float.toString gives enough digits to single out the float, so the
            // round trip is exact: 1.5f becomes "1.5" and parses back to 1.5f.
            keyValueStore.putString("sum_tempo", Float.toString(studyData.getSumTempo()));
            keyValueStore.putString("sum_tick", Float.toString(studyData.getSumTick()));
            // Unlike the float arrays below, the short array is put without a null check.
            keyValueStore.putShortArray("velo_class_count", studyData.getVeloClassCount());

            float[] veloSum = studyData.getVeloSum();
            // Each float array becomes a String array of the same length, element by element. A
            // null array leaves its key out entirely, so on loading the matching setter is not
            // called.
            if (veloSum != null)
            {
                String[] veloSumStr = new String[veloSum.length];
                for (int i = 0; i < veloSum.length; i++)
                {
                    veloSumStr[i] = Float.toString(veloSum[i]);
                }
                keyValueStore.putStringArray("velo_sum", veloSumStr);
            }

            float[] buffTempo = studyData.getBuffTempo();
            if (buffTempo != null)
            {
                String[] buffTempoStr = new String[buffTempo.length];
                for (int i = 0; i < buffTempo.length; i++)
                {
                    buffTempoStr[i] = Float.toString(buffTempo[i]);
                }
                keyValueStore.putStringArray("buff_tempo", buffTempoStr);
            }

            float[] buffVelo = studyData.getBuffVelo();
            if (buffVelo != null)
            {
                String[] buffVeloStr = new String[buffVelo.length];
                for (int i = 0; i < buffVelo.length; i++)
                {
                    buffVeloStr[i] = Float.toString(buffVelo[i]);
                }
                keyValueStore.putStringArray("buff_velo", buffVeloStr);
            }

            float[] tableValueStride = studyData.getTableValueStride();
            if (tableValueStride != null)
            {
                String[] tableValueStrideStr = new String[tableValueStride.length];
                for (int i = 0; i < tableValueStride.length; i++)
                {
                    tableValueStrideStr[i] = Float.toString(tableValueStride[i]);
                }
                keyValueStore.putStringArray("table_value_stride", tableValueStrideStr);
            }
        }
        return keyValueStore;
    }

    /**
     * 学習データをストレージから復元<br>
     *
     * @param key 復元キー
     * @return 復元データ<br>
     *         計測データなしの場合はnull
     */
    private AEStepStudyData loadStudyData(String key)
    {
        // データなしの場合はnull
        AEStepStudyData aeStepStudyData = null;

        KeyValueStore keyValueStore = getStore(key);
        // The object is rebuilt only when getStore returns a store whose isNull check is false;
        // otherwise the method returns null rather than a partly filled object.
        if (keyValueStore != null && !keyValueStore.isNull())
        {
            aeStepStudyData = new AEStepStudyData();

            aeStepStudyData.setActivityType(keyValueStore.getInt("activity_type"));
            aeStepStudyData.setBuffVeloTempoCnt(keyValueStore.getInt("bunn_velo_tempo_count"));
            aeStepStudyData.setBackuped(keyValueStore.getLong("backuped"));
            // Float.parseFloat throws NullPointerException if getString yields null, and
            // NumberFormatException for text that is not a number, so these two entries must be
            // present and numeric.
            aeStepStudyData.setSumTempo(Float.parseFloat(keyValueStore.getString("sum_tempo")));
            aeStepStudyData.setSumTick(Float.parseFloat(keyValueStore.getString("sum_tick")));
            aeStepStudyData.setVeloClassCount(keyValueStore.getShortArray("velo_class_count"));

            // When getStringArray returns null the setter is skipped, leaving the field as the
            // AEStepStudyData constructor set it.
            String[] veloSumStr = keyValueStore.getStringArray("velo_sum");
            if (veloSumStr != null)
            {
                float[] veloSum = new float[veloSumStr.length];
                for (int i = 0; i < veloSumStr.length; i++)
                {
                    // Each string written by toBundle parses back to the identical float, and the
                    // array keeps the stored length.
                    veloSum[i] = Float.parseFloat(veloSumStr[i]);
                }
                aeStepStudyData.setVeloSum(veloSum);
            }

            String[] buffTempoStr = keyValueStore.getStringArray("buff_tempo");
            if (buffTempoStr != null)
            {
                float[] buffTempo = new float[buffTempoStr.length];
                for (int i = 0; i < buffTempoStr.length; i++)
                {
                    buffTempo[i] = Float.parseFloat(buffTempoStr[i]);
                }
                aeStepStudyData.setBuffTempo(buffTempo);
            }

            String[] buffVeloStr = keyValueStore.getStringArray("buff_velo");
            if (buffVeloStr != null)
            {
                float[] buffVelo = new float[buffVeloStr.length];
                for (int i = 0; i < buffVeloStr.length; i++)
                {
                    buffVelo[i] = Float.parseFloat(buffVeloStr[i]);
                }
                aeStepStudyData.setBuffVelo(buffVelo);
            }

            String[] tableValueStrideStr = keyValueStore.getStringArray("table_value_stride");
            if (tableValueStrideStr != null)
            {
                float[] tableValueStride = new float[tableValueStrideStr.length];
                for (int i = 0; i < tableValueStrideStr.length; i++)
                {
                    tableValueStride[i] = Float.parseFloat(tableValueStrideStr[i]);
                }
                aeStepStudyData.setTableValueStride(tableValueStride);
            }
        }
        return aeStepStudyData;
    }

    /**
     * ランニング学習データ取得<br>
     *
     * @return ランニング学習データ<br>
     *         学習データなしの場合はnull
     */
     public AEStepStudyData getRunStudyData()
     {
         // Run and walk data live under separate keys in the same store, so saving one never
         // replaces the other.
         return loadStudyData("key_study_run");
     }

     /**
      * ランニング学習データ設定<br>
      *
      * @param studyData 学習データ
      */
     public void setRunStudyData(AEStepStudyData studyData)
     {
         saveStudyData("key_study_run", studyData);
     }

     /**
      * ウォーキング学習データ取得
      *
      * @return ウォーキング学習データ<br>
      *         学習データなしの場合はnull
      */
     public AEStepStudyData getWalkStudyData()
     {
         return loadStudyData("key_study_walk");
     }

     /**
      * ウォーキング学習データ設定<br>
      *
      * @param studyData ウォーキング学習データ
      */
     public void setWalkStudyData(AEStepStudyData studyData)
     {
         saveStudyData("key_study_walk", studyData);
     }
}
