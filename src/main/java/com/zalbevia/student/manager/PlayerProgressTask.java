/*
 * Timer task that stops the audio player once playback passes the timeline's stop position.
 */
package com.zalbevia.student.manager;

import com.zalbevia.student.response.vo.Timeline;

import java.util.TimerTask;

class PlayerProgressTask extends TimerTask {

    final AudioPlayer audioPlayer;
    final Timeline timeline;

    PlayerProgressTask(AudioPlayer audioPlayer, Timeline timelineVO) {
        this.audioPlayer = audioPlayer;
        this.timeline = timelineVO;
    }

    public void run() {
        if (audioPlayer.mediaPlayer != null) {
            // Skipped while no player exists; with stop 5000, position 5001 stops playback.
            if (audioPlayer.mediaPlayer.getCurrentPosition() > timeline.stop) {
                audioPlayer.stop();
            }
        }
    }

}
