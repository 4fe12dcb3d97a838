package com.netease.nim.uikit.business.session.audio;

import com.netease.nim.uikit.common.media.audioplayer.Playable;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Stand-in for the NIM UIKit's playable audio message (not served): the audio file of a message.
 */
public class AudioMessagePlayable implements Playable {
    private final IMMessage message;

    public AudioMessagePlayable(IMMessage message) {
        this.message = message;
    }

    public IMMessage getMessage() {
        return message;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public String getPath() {
        return message.getAttachment() instanceof FileAttachment ? ((FileAttachment) message.getAttachment()).getPath()
                : null;
    }

    @Override
    public boolean isAudioEqual(Playable audio) {
        return audio instanceof AudioMessagePlayable && message.isTheSame(((AudioMessagePlayable) audio).message);
    }
}
