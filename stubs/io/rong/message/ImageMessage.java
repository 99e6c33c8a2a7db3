// Stand-in for io.rong.message.ImageMessage (RongCloud IM SDK): an image message body; the app
// only tells it apart by type.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
}
