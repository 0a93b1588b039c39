/*
 * Adds EXIF metadata and ICC profile data to JPEG byte arrays. The metadata comes either from a
 * text file of "key: value" lines or from an ImageInputInfo object. Both sources fill the ordered
 * map of an ExifInfo. When that map is written, each key is translated through MAPPED_MAP, some
 * values are converted into tag formats, and the results are set on an ExifInterface. Names that
 * PictureInfo accepts are collected and attached as one block instead. saveExif then re-serializes
 * the JPEG through that interface. All calls share the static date formatters, and the time-zone
 * setters change their state.
 */
package com.sytara.algoprocessor.core.utils;

import android.util.Log;

import com.sytara.algoprocessor.core.data.ImageInputInfo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ExifTool {
    public static final String KEY_PRODUCT = "vendorProductExif";
    public static final String KEY_ALGO = "algoModeExif";
    public static final String KEY_TIME = "pictureTimeExif";
    public static final String KEY_EXPOSURE = "exposureTimeExif";
    public static final String KEY_ISO = "isoExif";
    public static final String KEY_FOCAL_LENGTH = "lensFocalExif";
    public static final String KEY_MOTION = "motionExif";
    public static final String KEY_APERTURE = "apeture";
    public static final String KEY_EVVALUE = "evvalueExif";
    public static final String KEY_GAIN = "totalGainExif";
    public static final String KEY_ADRC = "adrcgainExif";
    public static final String KEY_FACE = "faceExif";
    public static final String KEY_HDR_ENABLE = "hdrenable";
    public static final String KEY_SN_ENABLE = "supernightenable";

    private static final String TAG = "ExifTool";
    /**
     * Seventeen digits with no separators: year, month, day, hour, minute, second and millisecond.
     * formatExifTime produces this form and getDateTimeFormatInput parses it back.
     */
    private static final String DATETIME_FORMAT_STR_INPUT = "yyyyMMddHHmmssSSS";
    private static final String DATETIME_FORMAT_STR_OUTPUT = "yyyy:MM:dd HH:mm:ss";
    private static final String MILLISECOND_FORMAT_STR_OUTPUT = "SSS";
    private static final String EXIF_DELIMINATOR = ":";
    private static final String MAKE_VALUE = "ExampleMaker";
    private static final double LOG_2 = Math.log(2);
    private static final Long NS_TO_S = 1000000000L;
    private static final Long MS_TO_S = 1000000L;
    private static final Long SHUTTER_SPEED_VALUE_PRECISION = 100L;
    /**
     * Focal lengths become a fraction over this denominator, so 4.5 becomes the rational
     * 45000/10000.
     */
    private static final Long FOCAL_LENGTH_PRECISION = 10000L;

    /**
     * A fixed margin added to the input length to size the output buffer in saveExif.
     */
    private static final int MAX_EXIF_SIZE = 263000;
    private static final DateFormat mDateTimeStampFormatInput =
            new SimpleDateFormat(DATETIME_FORMAT_STR_INPUT, Locale.getDefault());
    private static final DateFormat mDateTimeStampFormatOutput =
            new SimpleDateFormat(DATETIME_FORMAT_STR_OUTPUT, Locale.getDefault());
    private static final DateTimeFormatter mMillisecondFormat =
            DateTimeFormatter.ofPattern(MILLISECOND_FORMAT_STR_OUTPUT);

    public static final class ExifInfo {
        // Maps the keys of the exif text file to exif tags or picture info names; unmapped keys are skipped
        public static final HashMap<String, String> MAPPED_MAP = new HashMap<>(32);

        static {
            MAPPED_MAP.put(KEY_PRODUCT, "Product");
            MAPPED_MAP.put(KEY_ALGO, "algorithmComment");
            MAPPED_MAP.put(KEY_TIME, "DateTime");
            MAPPED_MAP.put(KEY_EXPOSURE, "ExposureTime");
            MAPPED_MAP.put(KEY_ISO, "ISOSpeedRatings");
            MAPPED_MAP.put(KEY_FOCAL_LENGTH, "FocalLength");
            MAPPED_MAP.put(KEY_MOTION, "motionPhoto");
            MAPPED_MAP.put(KEY_APERTURE, "FNumber");
            MAPPED_MAP.put(KEY_EVVALUE, "evlist");
            MAPPED_MAP.put(KEY_GAIN, "shortgain");
            MAPPED_MAP.put(KEY_ADRC, "adrcgain");
            MAPPED_MAP.put(KEY_FACE, "faceRoi");
            MAPPED_MAP.put(KEY_HDR_ENABLE, "hdrenable");
            MAPPED_MAP.put(KEY_SN_ENABLE, "supernightenable");
        }

        /**
         * Raw text keys and values in insertion order, which is the order write applies them. When
         * a key is put again, its value is replaced but it keeps its first position.
         */
        public final LinkedHashMap<String, String> mMap = new LinkedHashMap<>(32);

        public ExifInfo() {}

        /**
         * Fills mMap from the file. A read error part way through leaves the lines read so far in
         * the map.
         */
        private ExifInfo(String filename) {
            parse(filename);
        }

        static void writeInto(ExifInfo exifInfo, ExifInterface exif) {
            exifInfo.write(exif);
        }

        static byte[] writeBytes(ExifInfo exifInfo, byte[] input) {
            return exifInfo.write(input);
        }

        /**
         * A null meta gives an empty map, so writing it sets no tags and passes only an empty
         * PictureInfo. Exposure is stored as a "1/N" string because write later splits it on the
         * slash.
         */
        public static ExifInfo fromMetaObject(ImageInputInfo meta) {
            final ExifInfo exifInfo = new ExifInfo();
            if (meta == null) {
                return exifInfo;
            }

            exifInfo.mMap.put(KEY_PRODUCT, meta.device);
            exifInfo.mMap.put(KEY_TIME, formatExifTime(meta.timestamp));
            exifInfo.mMap.put(KEY_ISO, String.valueOf(meta.ISO));
            exifInfo.mMap.put(KEY_EXPOSURE, exposureToRational(meta.shutter));
            exifInfo.mMap.put(KEY_FOCAL_LENGTH, String.valueOf(meta.focus));
            exifInfo.mMap.put(KEY_APERTURE, String.valueOf(meta.aperture));
            return exifInfo;
        }

        /**
         * If the input cannot be read as an image, the same array is returned unchanged. Otherwise
         * the mapped tags are applied and the image is re-saved.
         */
        private byte[] write(byte[] input) {
            ExifInterface exif;
            try {
                exif = new ExifInterface(new ByteArrayInputStream(input));
            } catch (IOException e) {
                Log.e(TAG, "error!!! write " + e.getMessage());
                return input;
            }
            write(exif);
            return saveExif(exif, input);
        }

        /**
         * PictureInfo is checked before the null check, so it is also asked about unmapped keys.
         * Names it claims never reach the switch below. Keys that map to nothing are skipped.
         */
        private void write(ExifInterface exif) {
            PictureInfo pictureInfo = new PictureInfo();
            for (Map.Entry<String, String> item : mMap.entrySet()) {
                String mappedKey = MAPPED_MAP.get(item.getKey());
                if (PictureInfo.isPictureInfoValue(mappedKey)) {
                    pictureInfo.append(mappedKey, item.getValue());
                    continue;
                }
                if (mappedKey == null) {
                    continue;
                }
                switch (mappedKey) {
                    // The product value goes to Model, and Make is always set to the fixed
                    // MAKE_VALUE.
                    case "Product":
                        exif.setAttribute("Model", item.getValue());
                        exif.setAttribute("Make", MAKE_VALUE);
                        break;

                    case "DateTime":
                        // If the text does not parse, none of the six time tags are touched.
                        final Date date = getDateTimeFormatInput(item.getValue());
                        if (date == null) {
                            break;
                        }
                        // One parsed instant fills all three date tags and all three sub-second
                        // tags, so they always agree.
                        final String inputTime = getDateTimeFormatOutput(date);
                        final String millisecond = getMillisecondFormat(date);
                        exif.setAttribute("DateTime", inputTime);
                        exif.setAttribute("DateTimeDigitized", inputTime);
                        exif.setAttribute("DateTimeOriginal", inputTime);
                        exif.setAttribute("SubSecTime", millisecond);
                        exif.setAttribute("SubSecTimeDigitized", millisecond);
                        exif.setAttribute("SubSecTimeOriginal", millisecond);
                        break;

                    case "ExposureTime":
                        // The value must have the form "numerator/denominator". For "1/50", the
                        // tag gets the string form of Rational(1, 50).calculate(). A value without
                        // a slash makes time[1] throw, and that exception is not caught here.
                        final String[] time = item.getValue().split("/");
                        final String value =
                                String.valueOf(
                                        new ExifInterface.Rational(
                                                        Integer.parseInt(time[0]),
                                                        Integer.parseInt(time[1]))
                                                .calculate());
                        exif.setAttribute("ExposureTime", value);
                        break;

                    case "FocalLength":
                        // For the text "4.5", doubleToRational gives 45000/10000, and the tag gets
                        // that Rational's toString form.
                        final String focalLength =
                                toRational(
                                                Double.parseDouble(item.getValue()),
                                                getFocalLengthPrecision())
                                        .toString();
                        exif.setAttribute("FocalLength", focalLength);
                        break;
                    case "ISOSpeedRatings":
                        exif.setAttribute("ISOSpeedRatings", item.getValue());
                        break;
                    default:
                        // Any other mapped name is used directly as the attribute name, with the
                        // raw value. For example, KEY_ALGO becomes "algorithmComment".
                        exif.setAttribute(mappedKey, item.getValue());
                        break;
                }
            }
            // Set only once, after every entry has been visited, so it carries all the collected
            // picture-info values.
            exif.setPictureInfo(pictureInfo.get());
        }

        private void parse(String filename) {
            // Blank lines are skipped. Each other line is split on its first colon only, so values
            // may contain colons: "pictureTimeExif: a:b" gives the key "pictureTimeExif" and the
            // value "a:b". Lines without a colon are logged and dropped.
            try (BufferedReader br = new BufferedReader(new FileReader(filename))) {
                for (String line; (line = br.readLine()) != null; ) {
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    final String[] split = line.split(EXIF_DELIMINATOR, 2);
                    if (split.length == 2) {
                        this.mMap.put(split[0].trim(), split[1].trim());
                    } else {
                        Log.e(TAG, "parse error line");
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "error!!! reading exif file");
            }
        }

        /**
         * Takes epoch milliseconds and formats them with the shared input pattern in that
         * formatter's current zone. The result can be fed straight back through
         * getDateTimeFormatInput.
         */
        private static String formatExifTime(long timestamp) {
            final Date date = new Date(timestamp);
            return getDateTimeStampFormatInput().format(date);
        }

        /**
         * Takes milliseconds and produces a "1/N" fraction of a second. 20 ms gives round(50.0),
         * which is "1/50". 3 ms gives 333.33, which becomes "1/333". Zero or negative input gives
         * "1/1".
         */
        private static String exposureToRational(int exposureMs) {
            if (exposureMs <= 0) {
                return "1/1";
            }
            return "1/" + Math.round(1000.0f / exposureMs);
        }
    }

    /**
     * Returns the original bytes if the image cannot be read.
     */
    public static byte[] writeExif(byte[] data, String textFile) {
        ExifInfo exifInfo = parse(textFile);
        return ExifInfo.writeBytes(exifInfo, data);
    }

    /**
     * IOExceptions from reading the image or the ICC file reach the caller. Failures inside
     * saveExif do not; they return the original bytes.
     */
    public static byte[] writeIcc(byte[] data, String filename) throws IOException {
        ExifInterface exifInterface = new ExifInterface(new ByteArrayInputStream(data));
        writeIcc(exifInterface, filename);
        return saveExif(exifInterface, data);
    }

    public static void writeIcc(ExifInterface exifInterface, String filename) throws IOException {
        exifInterface.setIccData(FileUtil.readFileToByteArray(new File(filename)));
    }

    public static void writeExif(ExifInterface exifInterface, ExifInfo exifInfo) {
        ExifInfo.writeInto(exifInfo, exifInterface);
    }

    /**
     * Changes only the given interface. To get new bytes, the caller must still call saveExif.
     */
    public static void writeExif(ExifInterface exifInterface, String filename) {
        ExifInfo exifInfo = parse(filename);
        ExifInfo.writeInto(exifInfo, exifInterface);
    }

    public static Date getDateTimeFormatInput(String input) {
        final DateFormat format = getDateTimeStampFormatInput();
        // Resets the shared formatter to the current default zone on each call. formatExifTime
        // then uses the same zone.
        format.setTimeZone(TimeZone.getDefault());
        try {
            return format.parse(input);
        } catch (ParseException e) {
            Log.e(TAG, "error!!! parse data time");
            // Null signals an unparseable time, and the DateTime case in write checks for it.
            return null;
        }
    }

    /**
     * Produces the colon-separated EXIF date form, in the current default zone.
     */
    public static String getDateTimeFormatOutput(Date date) {
        final DateFormat format = mDateTimeStampFormatOutput;
        format.setTimeZone(TimeZone.getDefault());
        return format.format(date);
    }

    /**
     * Gives only the three millisecond digits of the instant in the default zone, for the
     * SubSecTime tags.
     */
    public static String getMillisecondFormat(Date date) {
        final ZonedDateTime zonedDateTime =
                ZonedDateTime.ofInstant(date.toInstant(), TimeZone.getDefault().toZoneId());
        return mMillisecondFormat.format(zonedDateTime);
    }

    static Long getFocalLengthPrecision() {
        return FOCAL_LENGTH_PRECISION;
    }

    static ExifInterface.Rational toRational(double value, long precision) {
        return doubleToRational(value, precision);
    }

    private static double log2(double value) {
        return Math.log(value) / LOG_2;
    }

    public static ExifInfo parse(String filename) {
        return new ExifInfo(filename);
    }

    static DateFormat getDateTimeStampFormatInput() {
        return mDateTimeStampFormatInput;
    }

    /**
     * longValue truncates toward zero. With value 4.56789 and precision 10000, the product is
     * 45678.9, so the numerator becomes 45678.
     */
    private static ExifInterface.Rational doubleToRational(double value, long precision) {
        final long numerator = new Double(value * precision).longValue();
        return new ExifInterface.Rational(numerator, precision);
    }

    /**
     * The buffer starts at data.length plus MAX_EXIF_SIZE. data is reassigned only after
     * saveJpegAttributes succeeds, so on an IOException the input array is returned unchanged.
     */
    public static byte[] saveExif(ExifInterface exif, byte[] data) {
        int length = data.length + MAX_EXIF_SIZE;
        Log.e(TAG, "saveExif estimate length " + length);
        try (ByteBufferOutputStream outputStream = new ByteBufferOutputStream(length)) {
            try (ByteArrayInputStream stream = new ByteArrayInputStream(data)) {
                exif.saveJpegAttributes(stream, outputStream);
                data = outputStream.toByteArray();
                Log.e(TAG, "saveExif real length " + data.length);
            }
        } catch (IOException e) {
            Log.e(TAG, "saveJpegAttributes error", e);
        }
        return data;
    }
}
