/*
 * Holds one video output configuration: format, encoding parameters, input cap, background colour,
 * motion factor and a layout of region templates. setPcDefault and setMobileDefault rebuild every
 * field with new objects and differ only in maxInput (16 or 4) and in how many template regions
 * the layout gets. A new ViewVideo has all object fields null until one of those methods or the
 * setters fills them. The nested classes are inner (non-static), so creating Parameters,
 * Resolution, BGColor, VideoLayout or Templates from outside needs an enclosing ViewVideo
 * instance.
 */
package com.jalritec.adapter.mtsdk;

import java.util.ArrayList;
import java.util.List;

public class ViewVideo {
    /**
     * Fields are public and also reachable through the getters and setters below, so both paths
     * read and change the same state.
     */
    public VideoFormat format;
    public Parameters parameters;
    public int maxInput;
    public BGColor bgColor;
    public double motionFactor;
    public boolean keepActiveInputPrimary;
    public VideoLayout layout;

    /**
     * Replaces each field with a fresh object instead of resetting the old ones, so references a
     * caller took earlier stop belonging to this configuration. The 16-input cap matches the 16
     * regions built by Templates.setPcDefault.
     */
    public void setPcDefault() {
        this.format = new VideoFormat();
        this.parameters = new Parameters();
        this.maxInput = 16;
        this.bgColor = new BGColor();
        this.motionFactor = 0.8;
        this.keepActiveInputPrimary = false;
        this.layout = new VideoLayout();
        this.layout.setPcDefault();
    }

    /**
     * Same steps as setPcDefault, but maxInput is 4 and the layout gets the four-region mobile
     * template list.
     */
    public void setMobileDefault(){
        this.format = new VideoFormat();
        this.parameters = new Parameters();
        this.maxInput = 4;
        this.bgColor = new BGColor();
        this.motionFactor = 0.8;
        this.keepActiveInputPrimary = false;
        this.layout = new VideoLayout();
        this.layout.setMobileDefault();
    }

    public VideoFormat getFormat() {
        return format;
    }

    public void setFormat(VideoFormat format) {
        this.format = format;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public int getMaxInput() {
        return maxInput;
    }

    public void setMaxInput(int maxInput) {
        this.maxInput = maxInput;
    }

    public BGColor getBgColor() {
        return bgColor;
    }

    public void setBgColor(BGColor bgColor) {
        this.bgColor = bgColor;
    }

    public double getMotionFactor() {
        return motionFactor;
    }

    public void setMotionFactor(double motionFactor) {
        this.motionFactor = motionFactor;
    }

    public boolean isKeepActiveInputPrimary() {
        return keepActiveInputPrimary;
    }

    public void setKeepActiveInputPrimary(boolean keepActiveInputPrimary) {
        this.keepActiveInputPrimary = keepActiveInputPrimary;
    }

    public VideoLayout getLayout() {
        return layout;
    }

    public void setLayout(VideoLayout layout) {
        this.layout = layout;
    }

    public class Parameters {
        public Resolution resolution;
        public int framerate;
        public int bitrate;
        public int keyFrameInterval;

        /**
         * Starting values are 1280x720, framerate 24, bitrate 4 * 1024 = 4096 and key frame
         * interval 100.
         */
        public Parameters() {
            this.framerate = 24;
            this.bitrate = 4 * 1024;
            this.keyFrameInterval = 100;
            this.resolution = new Resolution(1280, 720);
        }

        public Resolution getResolution() {
            return resolution;
        }

        public void setResolution(Resolution resolution) {
            this.resolution = resolution;
        }

        public int getFramerate() {
            return framerate;
        }

        public void setFramerate(int framerate) {
            this.framerate = framerate;
        }

        public int getBitrate() {
            return bitrate;
        }

        public void setBitrate(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getKeyFrameInterval() {
            return keyFrameInterval;
        }

        public void setKeyFrameInterval(int keyFrameInterval) {
            this.keyFrameInterval = keyFrameInterval;
        }

        /**
         * Restores the constructor values, but it resizes the existing Resolution in place instead
         * of creating one. It throws NullPointerException if resolution was set to null, and it
         * changes any Resolution object that is shared with other holders.
         */
        public void setDefault() {
            this.framerate = 24;
            this.bitrate = 4 * 1024;
            this.keyFrameInterval = 100;
            this.resolution.set720P();
        }
    }

    public class Resolution {
        public int width;
        public int height;

        public Resolution(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Changes this object in place, so every holder of the same reference sees the new size.
         */
        public void set720P() {
            this.width = 1280;
            this.height = 720;
        }

        public void set1080P() {
            this.width = 1920;
            this.height = 1080;
        }
    }

    public class BGColor {
        /**
         * Channels are plain ints with no range check; Java sets them to 0 on creation, so a new
         * BGColor is black.
         */
        public int r, g, b;

        public void BGColor() {
            r = 0;
            g = 0;
            b = 0;
        }

        /**
         * Returns a new black instance and leaves the receiver unchanged.
         */
        public BGColor defaultBGColor() {
            return black();
        }

        public BGColor black() {
            BGColor color = new BGColor();
            color.b = 0;
            color.g = 0;
            color.r = 0;
            return color;
        }

        /**
         * Builds a separate instance with all three channels at 255; the receiver keeps its own
         * values.
         */
        public BGColor white() {
            BGColor color = new BGColor();
            color.b = 255;
            color.g = 255;
            color.r = 255;
            return color;
        }
    }

    public class VideoLayout {
        public String fitPolicy;
        public Templates templates;

        /**
         * fitPolicy is "crop" in both profiles; only the template list differs.
         */
        public void setPcDefault() {
            this.fitPolicy = "crop";
            this.templates = new Templates();
            this.templates.setPcDefault();
        }

        public void setMobileDefault() {
            this.fitPolicy = "crop";
            this.templates = new Templates();
            this.templates.setMobileDefault();
        }
    }

    public class Templates {
        public String base;
        public List<Region> custom;

        /**
         * Sets base to "void" and adds one rectangle Region for each EnumLayout value from ONE to
         * SIXTEEN, in that order, giving 16 entries.
         */
        public void setPcDefault() {
            this.base = "void";
            this.custom = new ArrayList<>();
            this.custom.add(new Region(Region.EnumShape.rectangle, Region.EnumLayout.ONE));
            this.custom.add(new Region(Region.EnumShape.rectangle, Region.EnumLayout.TWO));
            this.custom.add(new Region(Region.EnumShape.rectangle, Region.EnumLayout.THREE));
            this.custom.add(new Region(Region.EnumShape.rectangle, Region.EnumLayout.FOUR));
            this.custom.add(new Region(Region.EnumShape.rectangle, Region.EnumLayout.FIVE));
            this.custom.add(new Region(Region.EnumShape.rectangle, Region.EnumLayout.SIX));
            this.custom.add(new Region(Region.EnumShape.rectangle, Region.EnumLayout.SEVEN));
            this.custom.add(new Region(Region.EnumShape.rectangle, Region.EnumLayout.EIGHT));
            this.custom.add(new Region(Region.EnumShape.rectangle, Region.EnumLayout.NINE));
            this.custom.add(new Region(Region.EnumShape.rectangle, Region.EnumLayout.TEN));
            this.custom.add(new Region(Region.EnumShape.rectangle, Region.EnumLayout.ELEVENT));
            this.custom.add(new Region(Region.EnumShape.rectangle, Region.EnumLayout.TWELVE));
            this.custom.add(new Region(Region.EnumShape.rectangle, Region.EnumLayout.THIRTEEN));
            this.custom.add(new Region(Region.EnumShape.rectangle, Region.EnumLayout.FOURTEEN));
            this.custom.add(new Region(Region.EnumShape.rectangle, Region.EnumLayout.FIFTEEN));
            this.custom.add(new Region(Region.EnumShape.rectangle, Region.EnumLayout.SIXTEEN));
        }

        /**
         * Keeps only the first four layouts, which matches the maxInput of 4 set by
         * ViewVideo.setMobileDefault.
         */
        public void setMobileDefault(){
            this.base = "void";
            this.custom = new ArrayList<>();
            this.custom.add(new Region(Region.EnumShape.rectangle, Region.EnumLayout.ONE));
            this.custom.add(new Region(Region.EnumShape.rectangle, Region.EnumLayout.TWO));
            this.custom.add(new Region(Region.EnumShape.rectangle, Region.EnumLayout.THREE));
            this.custom.add(new Region(Region.EnumShape.rectangle, Region.EnumLayout.FOUR));
        }
    }

}
