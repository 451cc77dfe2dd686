/*
 * Draws a workout's GPS route onto a bitmap and colors each stretch by one metric: pace, altitude,
 * heart rate, stride or pitch. createBitmap(type) works out a stroke width from the base class
 * zoom and scale values and returns a bitmap already cached under that width for the metric; if
 * there is none, createNewBitmap draws one with the metric's create*Bitmap method and caches it.
 * Each draw method walks the GPS points in steps, reduces the metric samples timed before each
 * point to one value, maps it to a color, and draws a gradient line from the previous point.
 * setWorkoutResult must run before any drawing, because it creates the paint and caches and resets
 * the value ranges; initColor supplies the colors and stroke rate, and pause timestamps mark
 * segments to leave out.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.AltitudePoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.HeartRateSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.PitchSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.SpeedPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.StridePoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType.Type;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.graph.ShowGraphType;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter2;
import jp.co.draratro.smarttrainer.btrainer.running.util.bitmap.BaseRouteRenderer;

/**
 * A class that create route bitmap data.
 */
public class RouteBitmapCreator extends BaseRouteRenderer {

    /**
     * Number of GPS points skipped per drawn segment. With 10 points, segments end at indices 4
     * and 8, and a final segment joins index 8 to index 9.
     */
    static final int STEP_SIZE = 4;
    /**
     * Lower bound applied to mMinSpeed in createPaceBitmap. Smaller speeds are raised to it before
     * coloring, so they all get the palest pace color.
     */
    static final double SPEED_MIN_LIMIT = 1.2;

    /** Sparse bitmap save speed route image. */
    SparseArray<Bitmap> mSparseSpeedBitmap;
    /** Sparse bitmap save altitude route image. */
    SparseArray<Bitmap> mSparseAltitudeBitmap;
    /** Sparse bitmap save heart rate route image. */
    SparseArray<Bitmap> mSparseHrBitmap;
    /** Sparse bitmap save pitch route image. */
    SparseArray<Bitmap> mSparsePitchBitmap;
    /** Sparse bitmap save stride route image. */
    SparseArray<Bitmap> mSparseStrideBitmap;

    /** Paint to draw routes. */
    Paint mPaint;

    /** Transparent paint. */
    Paint mPaintTransparent;

    /**
     * Stroke width last computed by getRouteStrokeWidth. It is also the key into the per-metric
     * bitmap caches, so zoom levels that round to the same integer width share one cached bitmap.
     */
    int mCurrentStrokeWidth;

    /** Base stroke setting width. */
    float mStrokeRate;

    /**
     * Metric last requested through createBitmap(type). The no-argument createBitmap reuses it.
     */
    ShowGraphType mCurrentType;
    /** Max value of speed. */
    double mMaxSpeed;
    /** Min value of speed. */
    double mMinSpeed = Double.MAX_VALUE;
    /** Max value of altitude. */
    double mMaxAltitude;
    /** Min value of altitude. */
    double mMinAltitude = Double.MAX_VALUE;
    /** Max value of Heart Rate. */
    double mMaxHeartRate;
    /** Min value of Heart Rate. */
    double mMinHeartRate = Double.MAX_VALUE;
    /** Max value of Stride. */
    double mMaxStride;
    /** Min value of Stride. */
    double mMinStride = Double.MAX_VALUE;
    /** Max value of Pitch. */
    double mMaxPitch;
    /** Min value of Pitch. */
    double mMinPitch = Double.MAX_VALUE;

    /** Speed color .*/
    int mSpeedColor;

    /** Altitude color .*/
    int mAltitudeColor;

    /** Heart Rate color .*/
    int mHrColor;

    /** Stride color .*/
    int mStrideColor;

    /** Pitch color .*/
    int mPitchColor;

    /** List of Speed value. */
    List<SpeedPoint> mArraySpeed;
    /** List of Altitude value. */
    List<AltitudePoint> mArrayAltitude;
    /** List of Heart Rate value. */
    List<HeartRateSample> mArrayHeartRate;
    /** List of Stride value. */
    List<StridePoint> mArrayStride;
    /** List of Pitch value. */
    List<PitchSample> mArrayPitch;

    /**
     * Timestamps at which segments are left undrawn. Each draw method reads them in list order
     * with one cursor, so they must be ascending to be matched correctly against the GPS
     * timestamps.
     */
    ArrayList<Long> mArrayPauseTimestamp;

    /**
     * Default constructor.
     */
    public RouteBitmapCreator() {
    }// end of constructor

    /**
     * Draws a fresh bitmap for the metric and stores it in that metric's cache under the current
     * stroke width. The stroke width is recomputed here, and getRouteStrokeWidth also sets the
     * paint's anti-alias flag, so both are set before anything is drawn. The Canvas wraps
     * fullBitmap, so the lines drawn by the create*Bitmap call end up in the returned bitmap. A
     * type with no case leaves the bitmap blank and uncached.
     */
    private Bitmap createNewBitmap(ShowGraphType type) {
        Bitmap fullBitmap = createCircumscribeBitmap();
        // draw route
        mCurrentStrokeWidth = getRouteStrokeWidth();
        mPaint.setStrokeWidth(mCurrentStrokeWidth);
        Canvas mapCanvas = new Canvas(fullBitmap);
        switch (type) {
            case Pace:
                createPaceBitmap(mapCanvas);
                mSparseSpeedBitmap.append(mCurrentStrokeWidth, fullBitmap);
                break;
            case Altitude:
                createAltitudeBitmap(mapCanvas);
                mSparseAltitudeBitmap.append(mCurrentStrokeWidth, fullBitmap);
                break;
            case HeartRate:
                createHeartRateBitmap(mapCanvas);
                mSparseHrBitmap.append(mCurrentStrokeWidth, fullBitmap);
                break;
            case Stride:
                createStrideBitmap(mapCanvas);
                mSparseStrideBitmap.append(mCurrentStrokeWidth, fullBitmap);
                break;
            case Pitch:
                createPitchBitmap(mapCanvas);
                mSparsePitchBitmap.append(mCurrentStrokeWidth, fullBitmap);
                break;
        }
        return fullBitmap;
    }

    /**
     * Get altitude color.
     *
     * @param altitude altitide Value
     * @return color
     */
    private int getColorAltitude(double altitude) {
        // Position of the value between the workout's minimum and maximum altitude, 0 at the
        // minimum and 1 at the maximum. Values above the maximum are capped at 1 below, and x of 0
        // or less gives white.
        double x = ((altitude - mMinAltitude) / (mMaxAltitude - mMinAltitude));

        // When the minimum and maximum are equal, the division above is 0/0. Forcing x to 1 paints
        // every point in the full metric color.
        if (mMaxAltitude == mMinAltitude) {
            // when all values are the same
            x = 1;
        }
        if (1 <= x) {
            x = 1;
        }

        int color = Color.WHITE;
        if (0 < x) {
            // Blends the metric color with the base (252, 255, 229) by x. For example, with x =
            // 0.5 and a red channel of 100, r = 100*0.5 + 252*0.5 = 176.
            int r = (int) (Color.red(mAltitudeColor) * x + 252 * (1 - x));
            int g = (int) (Color.green(mAltitudeColor) * x + 255 * (1 - x));
            int b = (int) (Color.blue(mAltitudeColor) * x + 229 * (1 - x));
            color = Color.argb(255, r, g, b);
        }
        return color;
    }

    /**
     * Get Heart Rate color.
     *
     * @param hr Heart Rate Value
     * @return color
     */
    private int getColorHeartRate(double hr) {
        // Same mapping as getColorAltitude, using the heart-rate range and mHrColor. x is 0 at the
        // lowest heart rate seen and 1 at the highest.
        double x = ((hr - mMinHeartRate) / (mMaxHeartRate - mMinHeartRate));

        if (mMaxHeartRate == mMinHeartRate) {
            // when all values are the same
            x = 1;
        }
        if (1 <= x) {
            x = 1;
        }

        int color = Color.WHITE;
        // x of 0 or less, and a NaN x from an empty averaging window, both fail this test, so the
        // color stays white.
        if (0 < x) {
            int r = (int) (Color.red(mHrColor) * x + 252 * (1 - x));
            int g = (int) (Color.green(mHrColor) * x + 255 * (1 - x));
            int b = (int) (Color.blue(mHrColor) * x + 229 * (1 - x));
            color = Color.argb(255, r, g, b);
        }
        return color;
    }

    /**
     * Get speed color.
     *
     * @param speed Speed Value
     * @return color
     */
    private int getColorPace(double speed) {
        // Same mapping as getColorAltitude, over the pace range. createPaceBitmap has already
        // raised mMinSpeed to at least SPEED_MIN_LIMIT and clamps speeds up to it, so x is 0 at
        // the floor.
        double x = ((speed - mMinSpeed) / (mMaxSpeed - mMinSpeed));

        if (mMaxSpeed == mMinSpeed) {
            // when all values are the same
            x = 1;
        }
        if (1 <= x) {
            x = 1;
        }

        int color = Color.WHITE;
        // With x = 0.25 and a green channel of 55, g = 55*0.25 + 255*0.75 = 205 (truncated from
        // 205.0).
        if (0 < x) {
            int r = (int) (Color.red(mSpeedColor) * x + 252 * (1 - x));
            int g = (int) (Color.green(mSpeedColor) * x + 255 * (1 - x));
            int b = (int) (Color.blue(mSpeedColor) * x + 229 * (1 - x));
            color = Color.argb(255, r, g, b);
        }
        return color;
    }

    /**
     * Get Pitch color.
     *
     * @param pitch Pitch Value
     * @return color
     */
    private int getColorPitch(double pitch) {
        // Same mapping as getColorAltitude, using the pitch range and mPitchColor.
        double x = ((pitch - mMinPitch) / (mMaxPitch - mMinPitch));

        if (mMaxPitch == mMinPitch) {
            // when all values are the same
            x = 1;
        }
        if (1 <= x) {
            x = 1;
        }

        int color = Color.WHITE;
        if (0 < x) {
            int r = (int) (Color.red(mPitchColor) * x + 252 * (1 - x));
            int g = (int) (Color.green(mPitchColor) * x + 255 * (1 - x));
            int b = (int) (Color.blue(mPitchColor) * x + 229 * (1 - x));
            color = Color.argb(255, r, g, b);
        }
        return color;
    }

    /**
     * Get Stride color.
     *
     * @param stride Stride Value
     * @return color
     */
    private int getColorStride(double stride) {
        // Same mapping as getColorAltitude, using the stride range and mStrideColor.
        double x = ((stride - mMinStride) / (mMaxStride - mMinStride));

        if (mMaxStride == mMinStride) {
            // when all values are the same
            x = 1;
        }
        if (1 <= x) {
            x = 1;
        }

        int color = Color.WHITE;
        if (0 < x) {
            int r = (int) (Color.red(mStrideColor) * x + 252 * (1 - x));
            int g = (int) (Color.green(mStrideColor) * x + 255 * (1 - x));
            int b = (int) (Color.blue(mStrideColor) * x + 229 * (1 - x));
            color = Color.argb(255, r, g, b);
        }
        return color;
    }

    /**
     * Get stroke width for route data.
     *
     * @return stroke width value for route.
     */
    private int getRouteStrokeWidth() {

        // Chooses a base width from the zoom band: lower zoom values get wider bases. The base is
        // then scaled by the display-derived mStrokeRate and the bitmap scale rate, and the result
        // is truncated to int.
        int routeStrokeWidth = 0;
        // Anti-aliasing is switched back on here on every call. Only the top zoom band turns it
        // off, so the flag always matches the current zoom.
        mPaint.setAntiAlias(true);
        if (mZoom < 3) {
            routeStrokeWidth = (int) (800 * mStrokeRate * mBitmapScaleRate);
       } else if (mZoom < 5) {
            routeStrokeWidth = (int) (400 * mStrokeRate * mBitmapScaleRate);
        } else if (mZoom < 7) {
            routeStrokeWidth = (int) (256 * mStrokeRate * mBitmapScaleRate);
        } else if (mZoom < 8.5) {
            routeStrokeWidth = (int) (128 * mStrokeRate * mBitmapScaleRate);
        } else if (mZoom < 12) {
            routeStrokeWidth = (int) (64 * mStrokeRate * mBitmapScaleRate);
        } else if (mZoom < 13) {
            routeStrokeWidth = (int) (32 * mStrokeRate * mBitmapScaleRate);
        } else if (mZoom < 14) {
            // Example: with mZoom 13.5, mStrokeRate 1.5 and mBitmapScaleRate 1.0, the width is
            // (int) (16 * 1.5 * 1.0) = 24.
            routeStrokeWidth = (int) (16 * mStrokeRate * mBitmapScaleRate);
        } else if (mZoom < 15) {
            routeStrokeWidth = (int) (8 * mStrokeRate * mBitmapScaleRate);
        } else if (mZoom < 16) {
            routeStrokeWidth = (int) (4 * mStrokeRate * mBitmapScaleRate);
        } else if (mZoom < 17.5) {
            routeStrokeWidth = (int) (3 * mStrokeRate * mBitmapScaleRate);
        } else {
            // At zoom 17.5 and above the stroke is thinnest and is drawn without anti-aliasing.
            routeStrokeWidth = (int) (1.5 * mStrokeRate * mBitmapScaleRate);
            mPaint.setAntiAlias(false);
        }

        return routeStrokeWidth;
    }

    /**
     * Create altitude route bitmap.
     *
     * @param mapCanvas Canvas for altitude route bitmap.
     */
    public void createAltitudeBitmap(Canvas mapCanvas) {

        // Draws nothing unless there is a canvas, at least one altitude sample and at least one
        // GPS point. The later get(0) and get(size - 1) calls depend on these checks.
        if (mapCanvas != null && mArrayAltitude != null && mArrayAltitude.size() > 0
                && mArrayGps != null && mArrayGps.size() > 0) {
            // Initialize max/min altitude value.
            if (mMinAltitude == Double.MAX_VALUE) {
                // Runs only while mMinAltitude still holds its reset value, so the range is
                // computed once per workout and reused by later redraws at other widths.
                for (AltitudePoint altitude : mArrayAltitude) {
                    double value = altitude.getAltitude();
                    mMaxAltitude = Math.max(value, mMaxAltitude);
                    mMinAltitude = Math.min(value, mMinAltitude);
                }
            }

            // The first GPS point and the first altitude sample set where and in what color the
            // first segment starts.
            Point prePosition = convertLatLngToPos(mArrayGps.get(0).getLatitude(), mArrayGps.get(0).getLongitude());
            int preColor = getColorAltitude(mArrayAltitude.get(0).getAltitude());
            long pauseTime = Long.MAX_VALUE;
            int pausePos = 0;
            // pauseTime holds the next pause to watch for. Long.MAX_VALUE means no pause is
            // pending, so every segment is drawn.
            if (mArrayPauseTimestamp != null && mArrayPauseTimestamp.size() > 0) {
                pauseTime = mArrayPauseTimestamp.get(pausePos);
            }
            int altitudeIndex = 0;
            int altitudeMax = mArrayAltitude.size();
            // Each step averages the altitude samples timed strictly before the GPS point at i.
            // altitudeIndex is not reset between steps, so each sample is counted in exactly one
            // step.
            for (int i = STEP_SIZE; i < mArrayGps.size(); i += STEP_SIZE) {
                double altitudeSum = 0;
                long timestamp = mArrayGps.get(i).getTimestamp();
                int count = 0;
                // Example: samples at times 1, 2, 3, 6 and GPS points at times 4 and 8 give one
                // average over the first three samples and one over the last.
                while (altitudeIndex < altitudeMax
                        && mArrayAltitude.get(altitudeIndex).getTimestamp() < timestamp) {
                    altitudeSum += mArrayAltitude.get(altitudeIndex).getAltitude();
                    altitudeIndex++;
                    count++;
                }

                // When no sample falls in the window, count is 0 and the average is NaN. NaN fails
                // the minimum check below and getColorAltitude turns it into white.
                altitudeSum /= count;
                if (altitudeSum < mMinAltitude) {
                    altitudeSum = mMinAltitude;
                }
                int color = getColorAltitude(altitudeSum);

                Point position = convertLatLngToPos(mArrayGps.get(i).getLatitude(), mArrayGps.get(i).getLongitude());

                // Once a pause time is reached, this step's segment is left undrawn and the cursor
                // moves to the next pause. Only one pause is consumed per step, and prePosition
                // still moves on, so drawing resumes from this point.
                if (pauseTime <= timestamp) {
                    pausePos++;
                    if (mArrayPauseTimestamp != null && pausePos < mArrayPauseTimestamp.size()) {
                        pauseTime = mArrayPauseTimestamp.get(pausePos);
                    } else {
                        pauseTime = Long.MAX_VALUE;
                    }
                } else {
                    // The gradient runs from the previous point's color to this point's color
                    // along the segment. CLAMP holds the end colors beyond the line's ends,
                    // including the round caps.
                    Shader shader = new LinearGradient(prePosition.x, prePosition.y, position.x, position.y, preColor, color,
                            TileMode.CLAMP);
                    mPaint.setShader(shader);
                    mapCanvas.drawLine(prePosition.x, prePosition.y, position.x, position.y, mPaint);
                }
                prePosition = position;
                preColor = color;
            }
            // Joins the last stepped point to the final GPS point, colored by the last altitude
            // sample and drawn whatever the pause state. If the final index is itself a multiple
            // of STEP_SIZE, this is a zero-length line.
            int i = mArrayGps.size() - 1;
            long timestamp = mArrayGps.get(i).getTimestamp();
            int color = getColorAltitude(mArrayAltitude.get(mArrayAltitude.size() - 1).getAltitude());
            Point position = convertLatLngToPos(mArrayGps.get(i).getLatitude(), mArrayGps.get(i).getLongitude());

            Shader shader = new LinearGradient(prePosition.x, prePosition.y, position.x, position.y, preColor, color,
                    TileMode.CLAMP);
            mPaint.setShader(shader);
            mapCanvas.drawLine(prePosition.x, prePosition.y, position.x, position.y, mPaint);
        }

    }

    /**
     * Redraws, or fetches from the cache, using whichever metric was requested last.
     */
    @Override
    public Bitmap createBitmap() {
        return createBitmap(mCurrentType);
    }

    /**
     * synchronized so concurrent callers do not interleave their changes to mCurrentType,
     * mCurrentStrokeWidth, the shared paint and the caches. The result is null when there are no
     * GPS points.
     */
    public synchronized Bitmap createBitmap(ShowGraphType type) {
        mCurrentType = type;
        getBitmapIndex();

        Bitmap fullBitmap = null;

        if (0 < mArrayGps.size()) {
            // check is there exist computed bitmap
            mCurrentStrokeWidth = getRouteStrokeWidth();

            // Cached bitmaps are looked up by stroke width alone, so a width already drawn for
            // this metric is returned without redrawing.
            switch (type) {
                case Pace:
                    fullBitmap = mSparseSpeedBitmap.get(mCurrentStrokeWidth);
                    break;
                case Altitude:
                    fullBitmap = mSparseAltitudeBitmap.get(mCurrentStrokeWidth);
                    break;
                case HeartRate:
                    fullBitmap = mSparseHrBitmap.get(mCurrentStrokeWidth);
                    break;
                case Stride:
                    fullBitmap = mSparseStrideBitmap.get(mCurrentStrokeWidth);
                    break;
                case Pitch:
                    fullBitmap = mSparsePitchBitmap.get(mCurrentStrokeWidth);
                    break;
            }

            if (fullBitmap == null) {
                // A cache miss draws and stores a new bitmap. Cached bitmaps are not refreshed
                // later, so they keep the colors, ranges and pauses they were drawn with.
                fullBitmap = createNewBitmap(type);
            }
        } // end of if

        return fullBitmap;
    }

    /**
     * Create Heart Rate route bitmap.
     *
     * @param mapCanvas canvas for Heart Rate route bitmap.
     */
    public void createHeartRateBitmap(Canvas mapCanvas) {

        // Same sampling and pause walk as createAltitudeBitmap, applied to heart-rate samples.
        if (mapCanvas != null && mArrayHeartRate != null && mArrayHeartRate.size() > 0
                && mArrayGps != null && mArrayGps.size() > 0) {

            // Initialize max/min Heart Rate value.
            if (mMinHeartRate == Double.MAX_VALUE) {
                // Scans every heart-rate sample once per workout for the range used by
                // getColorHeartRate.
                for (HeartRateSample hr : mArrayHeartRate) {
                    double value = hr.getHeartRate();
                    mMaxHeartRate = Math.max(value, mMaxHeartRate);
                    mMinHeartRate = Math.min(value, mMinHeartRate);
                }
            }

            Point prePosition = convertLatLngToPos(mArrayGps.get(0).getLatitude(), mArrayGps.get(0).getLongitude());
            int preColor = getColorHeartRate(mArrayHeartRate.get(0).getHeartRate());
            long pauseTime = Long.MAX_VALUE;
            int pausePos = 0;
            if (mArrayPauseTimestamp != null && mArrayPauseTimestamp.size() > 0) {
                pauseTime = mArrayPauseTimestamp.get(pausePos);
            }
            int hrIndex = 0;
            int hrMax = mArrayHeartRate.size();
            // Averages the heart-rate samples that fall before each fourth GPS point's timestamp.
            // Example: samples 140, 150 and 160 give 150.
            for (int i = STEP_SIZE; i < mArrayGps.size(); i += STEP_SIZE) {
                double hrSum = 0;
                long timestamp = mArrayGps.get(i).getTimestamp();
                int count = 0;
                while (hrIndex < hrMax
                        && mArrayHeartRate.get(hrIndex).getTimestamp() < timestamp) {
                    hrSum += mArrayHeartRate.get(hrIndex).getHeartRate();
                    hrIndex++;
                    count++;
                }

                // Averages below the recorded minimum are raised to it, so x never goes negative
                // in getColorHeartRate.
                hrSum /= count;
                if (hrSum < mMinHeartRate) {
                    hrSum = mMinHeartRate;
                }
                int color = getColorHeartRate(hrSum);

                Point position = convertLatLngToPos(mArrayGps.get(i).getLatitude(), mArrayGps.get(i).getLongitude());

                // Pause handling mirrors the altitude version: the segment that reaches a pause
                // time is skipped and the next pause becomes the target.
                if (pauseTime <= timestamp) {
                    pausePos++;
                    if (mArrayPauseTimestamp != null && pausePos < mArrayPauseTimestamp.size()) {
                        pauseTime = mArrayPauseTimestamp.get(pausePos);
                    } else {
                        pauseTime = Long.MAX_VALUE;
                    }
                } else {
                    Shader shader = new LinearGradient(prePosition.x, prePosition.y, position.x, position.y, preColor, color,
                            TileMode.CLAMP);
                    mPaint.setShader(shader);
                    mapCanvas.drawLine(prePosition.x, prePosition.y, position.x, position.y, mPaint);
                }
                prePosition = position;
                preColor = color;
            }
            int i = mArrayGps.size() - 1;
            long timestamp = mArrayGps.get(i).getTimestamp();
            // The closing segment's end color comes from the last heart-rate sample, not from an
            // average.
            int color = getColorHeartRate(mArrayHeartRate.get(mArrayHeartRate.size() - 1).getHeartRate());
            Point position = convertLatLngToPos(mArrayGps.get(i).getLatitude(), mArrayGps.get(i).getLongitude());

            Shader shader = new LinearGradient(prePosition.x, prePosition.y, position.x, position.y, preColor, color,
                    TileMode.CLAMP);
            mPaint.setShader(shader);
            mapCanvas.drawLine(prePosition.x, prePosition.y, position.x, position.y, mPaint);

        }



    }

    /**
     * Create pace route bitmap.
     *
     * @param mapCanvas canvas for pace route bitmap.
     */
    public void createPaceBitmap(Canvas mapCanvas) {

        // Same walk as createAltitudeBitmap, except each step uses the median speed of its window
        // instead of the mean.
        if (mapCanvas != null && mArraySpeed != null && mArraySpeed.size() > 0
                && mArrayGps != null && mArrayGps.size() > 0) {
            // Initialize max/min speed value.
            if (mMinSpeed == Double.MAX_VALUE) {
                for (SpeedPoint speed : mArraySpeed) {
                    double value = speed.getSpeed();
                    mMaxSpeed = Math.max(value, mMaxSpeed);
                    mMinSpeed = Math.min(value, mMinSpeed);
                }
            }

            // Raising the minimum to SPEED_MIN_LIMIT on every call compresses all slower speeds
            // into the palest color. The fastest speed still maps to the full pace color.
            if (mMinSpeed < SPEED_MIN_LIMIT) {
                mMinSpeed = SPEED_MIN_LIMIT;
            }
            Point prePosition = convertLatLngToPos(mArrayGps.get(0).getLatitude(), mArrayGps.get(0).getLongitude());
            // The opening color also clamps the first sample to the floor, so it matches the
            // clamping applied to the later step values.
            int preColor = getColorPace(Math.max(mArraySpeed.get(0).getSpeed(), mMinSpeed));
            long pauseTime = Long.MAX_VALUE;
            int pausePos = 0;
            if (mArrayPauseTimestamp != null && mArrayPauseTimestamp.size() > 0) {
                pauseTime = mArrayPauseTimestamp.get(pausePos);
            }
            int speedIndex = 0;
            int speedMax = mArraySpeed.size();
            for (int i = STEP_SIZE; i < mArrayGps.size(); i += STEP_SIZE) {
                double speed = 0;
                long timestamp = mArrayGps.get(i).getTimestamp();
                ArrayList<Double> listSpeed = new ArrayList<>();
                int count = 0;
                // Collects this window's speeds in a fresh list. speedIndex carries over, so the
                // windows do not overlap.
                while (speedIndex < speedMax
                        && mArraySpeed.get(speedIndex).getTimestamp() < timestamp) {
                    listSpeed.add(mArraySpeed.get(speedIndex).getSpeed());
                    speed += mArraySpeed.get(speedIndex).getSpeed();
                    speedIndex++;
                    count++;
                }
                // use the median speed of the segment
                if (listSpeed.size() > 0) {
                    Collections.sort(listSpeed);
                    speed = listSpeed.get(listSpeed.size() / 2);
                }
                // An empty window leaves speed at 0, which this clamp raises to mMinSpeed, so that
                // segment end is drawn white.
                if (speed < mMinSpeed) {
                    speed = mMinSpeed;
                }
                int color = getColorPace(speed);

                Point position = convertLatLngToPos(mArrayGps.get(i).getLatitude(), mArrayGps.get(i).getLongitude());

                if (pauseTime <= timestamp) {
                    pausePos++;
                    if (mArrayPauseTimestamp != null && pausePos < mArrayPauseTimestamp.size()) {
                        pauseTime = mArrayPauseTimestamp.get(pausePos);
                    } else {
                        pauseTime = Long.MAX_VALUE;
                    }
                } else {
                    Shader shader = new LinearGradient(prePosition.x, prePosition.y, position.x, position.y, preColor, color,
                            TileMode.CLAMP);
                    mPaint.setShader(shader);
                    mapCanvas.drawLine(prePosition.x, prePosition.y, position.x, position.y, mPaint);
                }
                prePosition = position;
                preColor = color;
            }
            int i = mArrayGps.size() - 1;
            long timestamp = mArrayGps.get(i).getTimestamp();
            // The final segment's color comes from the last speed sample, clamped to the same
            // floor.
            int color = getColorPace(Math.max(mArraySpeed.get(mArraySpeed.size() - 1).getSpeed(), mMinSpeed));
            Point position = convertLatLngToPos(mArrayGps.get(i).getLatitude(), mArrayGps.get(i).getLongitude());

            Shader shader = new LinearGradient(prePosition.x, prePosition.y, position.x, position.y, preColor, color,
                    TileMode.CLAMP);
            mPaint.setShader(shader);
            mapCanvas.drawLine(prePosition.x, prePosition.y, position.x, position.y, mPaint);
        }

    }

    /**
     * Create Pitch route bitmap.
     *
     * @param mapCanvas canvas for Pitch route bitmap.
     */
    public void createPitchBitmap(Canvas mapCanvas) {

        // Same sampling and pause walk as createAltitudeBitmap, applied to pitch samples.
        if (mapCanvas != null && mArrayPitch != null && mArrayPitch.size() > 0
                && mArrayGps != null && mArrayGps.size() > 0) {
            // Initialize max/min Pitch value.
            if (mMinPitch == Double.MAX_VALUE) {
                // Computes the pitch range once, the first time pitch is drawn after
                // setWorkoutResult.
                for (PitchSample pitch : mArrayPitch) {
                    double value = pitch.getPitch();
                    mMaxPitch = Math.max(value, mMaxPitch);
                    mMinPitch = Math.min(value, mMinPitch);
                }
            }

            Point prePosition = convertLatLngToPos(mArrayGps.get(0).getLatitude(), mArrayGps.get(0).getLongitude());
            int preColor = getColorPitch(mArrayPitch.get(0).getPitch());
            long pauseTime = Long.MAX_VALUE;
            int pausePos = 0;
            if (mArrayPauseTimestamp != null && mArrayPauseTimestamp.size() > 0) {
                pauseTime = mArrayPauseTimestamp.get(pausePos);
            }
            int pitchIndex = 0;
            int pitchMax = mArrayPitch.size();
            // Each step averages the pitch samples timed before GPS point i. The cursor pitchIndex
            // only moves forward, so this relies on samples being in time order.
            for (int i = STEP_SIZE; i < mArrayGps.size(); i += STEP_SIZE) {
                double pitchSum = 0;
                long timestamp = mArrayGps.get(i).getTimestamp();
                int count = 0;
                while (pitchIndex < pitchMax
                        && mArrayPitch.get(pitchIndex).getTimestamp() < timestamp) {
                    pitchSum += mArrayPitch.get(pitchIndex).getPitch();
                    pitchIndex++;
                    count++;
                }

                // With count 0 this division yields NaN, which later maps to white.
                pitchSum /= count;
                if (pitchSum < mMinPitch) {
                    pitchSum = mMinPitch;
                }
                int color = getColorPitch(pitchSum);

                Point position = convertLatLngToPos(mArrayGps.get(i).getLatitude(), mArrayGps.get(i).getLongitude());

                // A reached pause time suppresses this step's segment and advances to the next
                // pause time, or to none.
                if (pauseTime <= timestamp) {
                    pausePos++;
                    if (mArrayPauseTimestamp != null && pausePos < mArrayPauseTimestamp.size()) {
                        pauseTime = mArrayPauseTimestamp.get(pausePos);
                    } else {
                        pauseTime = Long.MAX_VALUE;
                    }
                } else {
                    Shader shader = new LinearGradient(prePosition.x, prePosition.y, position.x, position.y, preColor, color,
                            TileMode.CLAMP);
                    mPaint.setShader(shader);
                    mapCanvas.drawLine(prePosition.x, prePosition.y, position.x, position.y, mPaint);
                }
                prePosition = position;
                preColor = color;
            }
            int i = mArrayGps.size() - 1;
            long timestamp = mArrayGps.get(i).getTimestamp();
            // The last pitch sample sets the end color of the segment to the final GPS point.
            int color = getColorPitch(mArrayPitch.get(mArrayPitch.size() - 1).getPitch());
            Point position = convertLatLngToPos(mArrayGps.get(i).getLatitude(), mArrayGps.get(i).getLongitude());

            Shader shader = new LinearGradient(prePosition.x, prePosition.y, position.x, position.y, preColor, color,
                    TileMode.CLAMP);
            mPaint.setShader(shader);
            mapCanvas.drawLine(prePosition.x, prePosition.y, position.x, position.y, mPaint);
        }


    }

    /**
     * Create Stride route bitmap.
     *
     * @param mapCanvas canvas for Stride route bitmap.
     */
    public void createStrideBitmap(Canvas mapCanvas) {

        // Same sampling and pause walk as createAltitudeBitmap, applied to stride samples.
        if (mapCanvas != null && mArrayStride != null && mArrayStride.size() > 0
                && mArrayGps != null && mArrayGps.size() > 0) {
            // Initialize max/min Stride value.
            if (mMinStride == Double.MAX_VALUE) {
                // Computes the stride range once, while mMinStride still holds the value set by
                // setWorkoutResult.
                for (StridePoint stride : mArrayStride) {
                    double value = stride.getStride();
                    mMaxStride = Math.max(value, mMaxStride);
                    mMinStride = Math.min(value, mMinStride);
                }
            }

            Point prePosition = convertLatLngToPos(mArrayGps.get(0).getLatitude(), mArrayGps.get(0).getLongitude());
            int preColor = getColorStride(mArrayStride.get(0).getStride());
            long pauseTime = Long.MAX_VALUE;
            int pausePos = 0;
            if (mArrayPauseTimestamp != null && mArrayPauseTimestamp.size() > 0) {
                pauseTime = mArrayPauseTimestamp.get(pausePos);
            }
            int strideIndex = 0;
            int strideMax = mArrayStride.size();
            // Stride samples are averaged per window of four GPS points. Example: strides 1.0 and
            // 1.2 average to 1.1.
            for (int i = STEP_SIZE; i < mArrayGps.size(); i += STEP_SIZE) {
                double strideSum = 0;
                long timestamp = mArrayGps.get(i).getTimestamp();
                int count = 0;
                while (strideIndex < strideMax
                        && mArrayStride.get(strideIndex).getTimestamp() < timestamp) {
                    strideSum += mArrayStride.get(strideIndex).getStride();
                    strideIndex++;
                    count++;
                }

                // Dividing by a zero count gives NaN, which is then colored white.
                strideSum /= count;
                if (strideSum < mMinStride) {
                    strideSum = mMinStride;
                }
                int color = getColorStride(strideSum);

                Point position = convertLatLngToPos(mArrayGps.get(i).getLatitude(), mArrayGps.get(i).getLongitude());

                // Segments whose end point reaches a pause time are not drawn. prePosition still
                // moves on, so the route restarts after the gap.
                if (pauseTime <= timestamp) {
                    pausePos++;
                    if (mArrayPauseTimestamp != null && pausePos < mArrayPauseTimestamp.size()) {
                        pauseTime = mArrayPauseTimestamp.get(pausePos);
                    } else {
                        pauseTime = Long.MAX_VALUE;
                    }
                } else {
                    Shader shader = new LinearGradient(prePosition.x, prePosition.y, position.x, position.y, preColor, color,
                            TileMode.CLAMP);
                    mPaint.setShader(shader);
                    mapCanvas.drawLine(prePosition.x, prePosition.y, position.x, position.y, mPaint);
                }
                prePosition = position;
                preColor = color;
            }
            int i = mArrayGps.size() - 1;
            long timestamp = mArrayGps.get(i).getTimestamp();
            // The last stride sample sets the final segment's end color.
            int color = getColorStride(mArrayStride.get(mArrayStride.size() - 1).getStride());
            Point position = convertLatLngToPos(mArrayGps.get(i).getLatitude(), mArrayGps.get(i).getLongitude());

            Shader shader = new LinearGradient(prePosition.x, prePosition.y, position.x, position.y, preColor, color,
                    TileMode.CLAMP);
            mPaint.setShader(shader);
            mapCanvas.drawLine(prePosition.x, prePosition.y, position.x, position.y, mPaint);
        }

    }

    /**
     * Returns the metric most recently passed to createBitmap(type), or null before the first
     * call.
     */
    public ShowGraphType getCurrentType() {
        return mCurrentType;
    }

    /**
     * Initialize color and varaibles.
     *
     * @param context context
     */
    public void initColor(Context context) {
        // scale stroke width by display density
        mStrokeRate = context.getResources().getDisplayMetrics().density
                * context.getResources().getDimension(R.dimen.scale_rate) - 0.5f;
        // Each metric's route color comes from JogLogType for its matching Type. The getColor*
        // methods blend from the pale base toward these colors.
        mSpeedColor = JogLogType.getBaseColor700(context, Type.Pace);
        mAltitudeColor = JogLogType.getBaseColor700(context, Type.Altitude);
        mHrColor = JogLogType.getBaseColor700(context, Type.HeartRate);
        mPitchColor = JogLogType.getBaseColor700(context, Type.Pitch);
        mStrideColor = JogLogType.getBaseColor700(context, Type.Stride);
    }

    /**
     * Stores the list reference itself. Set it before bitmaps are drawn, because bitmaps already
     * cached are not redrawn when the pauses change.
     */
    public void setPauseTimestampList(ArrayList<Long> timestampList) {
        mArrayPauseTimestamp = timestampList;
    }

    /**
     * Set workout result data.
     *
     * @param workoutDetail target workout result data
     */
    @Override
    public void setWorkoutResult(WorkoutDetail workoutDetail) {
        // The base class sets up the GPS data used by the draw methods before the metric lists are
        // taken here.
        super.setWorkoutResult(workoutDetail);
        // copy array references
        mArraySpeed = workoutDetail.getSpeedList();
        mArrayAltitude = workoutDetail.getAltitudeList();
        mArrayHeartRate = workoutDetail.getHeartRateList();
        mArrayStride = workoutDetail.getStrideList();
        mArrayPitch = workoutDetail.getPitchList();
        // reset value ranges so they are computed from this workout
        mMaxSpeed = 0;
        // Min values reset to Double.MAX_VALUE act as the not-yet-computed marker checked by each
        // draw method.
        mMinSpeed = Double.MAX_VALUE;
        mMaxAltitude = 0;
        mMinAltitude = Double.MAX_VALUE;
        mMaxHeartRate = 0;
        mMinHeartRate = Double.MAX_VALUE;
        mMaxStride = 0;
        mMinStride = Double.MAX_VALUE;
        mMaxPitch = 0;
        mMinPitch = Double.MAX_VALUE;

        // create a sparse array to save all mBitmap with each stroke
        mSparseSpeedBitmap = new SparseArray<>();
        mSparseAltitudeBitmap = new SparseArray<>();
        mSparseHrBitmap = new SparseArray<>();
        mSparsePitchBitmap = new SparseArray<>();
        mSparseStrideBitmap = new SparseArray<>();

        // One shared stroke paint is used for every segment. Its shader is replaced before each
        // line, and the round cap and join smooth the joints between consecutive segments.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeCap(Cap.ROUND);
        mPaint.setStrokeJoin(Join.ROUND);

        mPaintTransparent = new Paint();
        mPaintTransparent.setColor(Color.TRANSPARENT);

    }// end of method

}
