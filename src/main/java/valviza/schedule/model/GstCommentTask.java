/*
 * Leaf COMMENT task that carries only its source text and range; the no-argument form starts with
 * empty text and a zero-length range.
 */
package valviza.schedule.model;

import valviza.gpparser.CommentedRange;
import valviza.schedule.GstTaskType;

public class GstCommentTask extends GstAbstractElementaryTask{
    private static final String DEFAULT_LANGUAGE="";
    
    public GstCommentTask(String stringRepresentation,CommentedRange range) {
        super(GstTaskType.COMMENT, stringRepresentation, range);
    }
    
    public GstCommentTask(){
        this(DEFAULT_LANGUAGE,defaultRange(DEFAULT_LANGUAGE));
    }

}
