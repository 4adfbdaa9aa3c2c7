/*
 * Part of the speech evaluator stand-in (see SpeechEvaluator); not the vendor's code. Scores a recording of
 * a read text on a 0..5 scale and writes the result document the app's ResultParser reads:
 *
 *   <xml_result><read_sentence lan="en"><rec_paper>
 *     <read_chapter total_score=".." is_rejected="true|false" except_info="code" content="text">
 *       <sentence index="0" total_score=".." content="go go">
 *         <word content="sil" total_score="0"/>   (silence before/after the voice)
 *         <word content="go" total_score=".."/> ...
 *
 * How it scores: the recording is cut into 20 ms frames, a frame is voiced when loud enough. The voiced time
 * is compared with the time the text takes to read (words x 400 ms): fluency = the smaller over the larger.
 * Loudness of the voiced frames maps -30..-12 dBFS to 0.6..1. The span from the first to the last voiced
 * frame is shared out over the words in order; a word's score grows with the voiced share of its slice:
 * 5 x (0.4 + 0.6 x share) x loudness x (0.5 + 0.5 x fluency). Sentence and total = mean of their words.
 *
 * Rejected (total 0) with except_info: 28673 voice too quiet, 28690 too loud (clipping), 28680 too noisy
 * (little difference between voice and background), 28676 the voiced time does not fit the text.
 */
package com.iflytek.cloud;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ReadingScorer {

    /** 20 ms at 16 kHz. */
    static final int FRAME = 320;

    /** RMS (of 32768) from which a frame counts as voice, about -40 dBFS. */
    static final double VOICE_RMS = 330;

    private static final double QUIET_DB = -30;
    private static final double FULL_DB = -12;
    private static final int MS_PER_WORD = 400;

    private static final Pattern WORD = Pattern.compile("[a-z0-9]+(?:'[a-z0-9]+)*");

    private ReadingScorer() {
    }

    static double rms(short[] samples, int start, int end) {
        if (end <= start) {
            return 0;
        }
        double sum = 0;
        for (int i = start; i < end; i++) {
            sum += (double) samples[i] * samples[i];
        }
        return Math.sqrt(sum / (end - start));
    }

    /** 0..30 for the listener's volume callback: 2 dB a step from -60 dBFS. */
    static int volumeLevel(double rms) {
        int level = (int) ((db(rms) + 60) / 2);
        return Math.max(0, Math.min(30, level));
    }

    static String score(short[] samples, int sampleRate, String text) {
        int frames = samples.length / FRAME;
        double[] energy = new double[frames];
        boolean[] voiced = new boolean[frames];
        int first = -1;
        int last = -1;
        int voicedCount = 0;
        double voicedPower = 0;
        int clipped = 0;
        for (int f = 0; f < frames; f++) {
            energy[f] = rms(samples, f * FRAME, (f + 1) * FRAME);
            voiced[f] = energy[f] >= VOICE_RMS;
            if (voiced[f]) {
                if (first < 0) {
                    first = f;
                }
                last = f;
                voicedCount++;
                voicedPower += energy[f] * energy[f];
                for (int i = f * FRAME; i < (f + 1) * FRAME; i++) {
                    if (samples[i] >= 32000 || samples[i] <= -32000) {
                        clipped++;
                    }
                }
            }
        }

        List<List<String>> sentences = splitText(text);
        int wordCount = 0;
        for (List<String> s : sentences) {
            wordCount += s.size();
        }

        double frameMs = FRAME * 1000.0 / sampleRate;
        double voicedMs = voicedCount * frameMs;
        double expectedMs = Math.max(600, wordCount * MS_PER_WORD);
        double fluency = voicedMs <= 0 ? 0 : Math.min(voicedMs, expectedMs) / Math.max(voicedMs, expectedMs);
        double voiceDb = voicedCount > 0 ? db(Math.sqrt(voicedPower / voicedCount)) : -100;
        double loudness = 0.6 + 0.4 * clamp((voiceDb - QUIET_DB) / (FULL_DB - QUIET_DB), 0, 1);
        double noiseDb = db(backgroundLevel(energy, voiced));

        String exceptInfo = "0";
        if (voicedCount == 0 || voiceDb < QUIET_DB) {
            exceptInfo = "28673";
        } else if (clipped > voicedCount * FRAME / 100) {
            exceptInfo = "28690";
        } else if (noiseDb > -100 && voiceDb - noiseDb < 6) {
            exceptInfo = "28680";
        } else if (fluency < 0.3) {
            exceptInfo = "28676";
        }
        boolean rejected = !"0".equals(exceptInfo);

        // Per-word scores: the voiced span shared out over the words in order.
        double[] wordScores = new double[wordCount];
        int span = first >= 0 ? last - first + 1 : 0;
        for (int w = 0; w < wordCount; w++) {
            int from = first + (int) ((long) span * w / wordCount);
            int to = first + (int) ((long) span * (w + 1) / wordCount);
            int inSlice = 0;
            int voicedInSlice = 0;
            for (int f = Math.max(0, from); f < to; f++) {
                inSlice++;
                if (voiced[f]) {
                    voicedInSlice++;
                }
            }
            double share = inSlice > 0 ? (double) voicedInSlice / inSlice : 0;
            wordScores[w] = span > 0 ? 5 * (0.4 + 0.6 * share) * loudness * (0.5 + 0.5 * fluency) : 0;
        }

        boolean leadingSilence = first * frameMs >= 200;
        boolean trailingSilence = first >= 0 && (frames - 1 - last) * frameMs >= 200;

        StringBuilder body = new StringBuilder();
        double total = 0;
        int w = 0;
        for (int s = 0; s < sentences.size(); s++) {
            List<String> words = sentences.get(s);
            StringBuilder wordsXml = new StringBuilder();
            if (s == 0 && leadingSilence) {
                wordsXml.append("<word content=\"sil\" total_score=\"0\"/>");
            }
            double sum = 0;
            for (String word : words) {
                sum += wordScores[w];
                wordsXml.append("<word content=\"").append(escape(word)).append("\" total_score=\"")
                        .append(format(wordScores[w])).append("\"/>");
                w++;
            }
            if (s == sentences.size() - 1 && trailingSilence) {
                wordsXml.append("<word content=\"sil\" total_score=\"0\"/>");
            }
            total += sum;
            double sentenceScore = words.isEmpty() ? 0 : sum / words.size();
            body.append("<sentence index=\"").append(s).append("\" total_score=\"").append(format(sentenceScore))
                    .append("\" content=\"").append(escape(join(words))).append("\">")
                    .append(wordsXml).append("</sentence>");
        }
        double totalScore = wordCount > 0 ? total / wordCount : 5 * loudness * fluency;
        if (rejected) {
            totalScore = 0;
        }

        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<xml_result><read_sentence lan=\"en\"><rec_paper>"
                + "<read_chapter total_score=\"" + format(totalScore) + "\" is_rejected=\"" + rejected
                + "\" except_info=\"" + exceptInfo + "\" word_count=\"" + wordCount
                + "\" content=\"" + escape(text) + "\">"
                + body
                + "</read_chapter></rec_paper></read_sentence></xml_result>";
    }

    /** Sentences (split at . ! ? ;) of lower-case words; at least one, possibly empty. */
    private static List<List<String>> splitText(String text) {
        List<List<String>> sentences = new ArrayList<>();
        for (String part : text.toLowerCase(Locale.US).split("[.!?;]+")) {
            List<String> words = new ArrayList<>();
            Matcher m = WORD.matcher(part);
            while (m.find()) {
                words.add(m.group());
            }
            if (!words.isEmpty()) {
                sentences.add(words);
            }
        }
        if (sentences.isEmpty()) {
            sentences.add(new ArrayList<String>());
        }
        return sentences;
    }

    /** The quieter-quarter level of the unvoiced frames: the room's background. */
    private static double backgroundLevel(double[] energy, boolean[] voiced) {
        int n = 0;
        double[] quiet = new double[energy.length];
        for (int f = 0; f < energy.length; f++) {
            if (!voiced[f]) {
                quiet[n++] = energy[f];
            }
        }
        if (n == 0) {
            return 0;
        }
        double[] sorted = Arrays.copyOf(quiet, n);
        Arrays.sort(sorted);
        return sorted[n / 4];
    }

    private static double db(double rms) {
        return rms <= 0 ? -100 : 20 * Math.log10(rms / 32768.0);
    }

    private static double clamp(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }

    private static String format(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String join(List<String> words) {
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(word);
        }
        return sb.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&apos;");
    }
}
