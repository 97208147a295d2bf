/*
 * Loads a frame animation from a stream of ints and then plays it back. The stream holds image
 * regions cut from one image, frames made of placed parts and boxes, and sequences that list frame
 * indices. Playback state is a sequence index plus a position within that sequence. Every query
 * and draw finds the current frame by reading the sequence array: type-1 sequences use two ints
 * per entry, so the frame index sits at 4 + 2 × position. Box 0 of that frame gives position, size
 * and collision, and each part is drawn as one ImageSheet region.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedSprite extends Entity
{
    /**
     * Holds the regions read from the stream; the first int of each part record indexes into it.
     */
    public ImageSheet spriteSheet;
    /**
     * Each element is a ListPair: parts hold {region, x, y, transform} and boxes hold {x, y,
     * width, height}, both offset from the sprite position.
     */
    private ObjectList frames; // 帧数据列表
    /**
     * Each element is an int[] laid out as {array length, frame count, type, one header int, frame
     * entries...}.
     */
    private ObjectList sequences; // 动画序列列表
    /**
     * Starts at 0, so sequence 0 must exist before any frame query or draw.
     */
    private int currentSequence;
    /**
     * Position within the current sequence, kept between 0 and that sequence's frame count minus
     * one.
     */
    private int currentFrame;

    public AnimatedSprite()
    {
        this.frames = new ObjectList();
        this.sequences = new ObjectList();
    }

    /**
     * Shares the source's sheet, frame list and sequence list by reference, so many sprites can
     * reuse one loaded animation, each with its own position and playback state.
     */
    public AnimatedSprite(AnimatedSprite source)
    {
        this.frames = new ObjectList();
        this.sequences = new ObjectList();
        this.spriteSheet = source.spriteSheet;
        this.frames = source.frames;
        this.sequences = source.sequences;
    }

    /**
     * Fields are read in a fixed order: regions, frames, then sequences. The reader is closed in
     * finally whatever the outcome. An exception ends parsing silently, and the sprite keeps
     * whatever was added before it.
     */
    public AnimatedSprite(
        DataReader reader,
        Image img)
    {
        this.frames = new ObjectList();
        this.sequences = new ObjectList();

        try
        {
            // file signature
            if (reader.readInt() != 1397772888)
            {
                // A mismatch lands in the empty catch, leaving spriteSheet null and both lists
                // empty.
                throw new Exception("invalid SpriteX format\n");
            }

            // The region count comes first, then four ints per region; all regions go to the sheet
            // in one call.
            int[][] regions = new int[reader.readInt()][4];
            for (int i = 0; i < regions.length; i++)
            {
                regions[i][0] = reader.readInt();
                regions[i][1] = reader.readInt();
                regions[i][2] = reader.readInt();
                regions[i][3] = reader.readInt();
            }
            this.spriteSheet = new ImageSheet();
            this.spriteSheet.addRegions(img, regions.length, regions);

            // Each frame record is two counts followed by imageCount part quads and then boxCount
            // box quads, in that order.
            int frameCount = reader.readInt();
            for (int i = 0; i < frameCount; i++)
            {
                ListPair frame = new ListPair();
                int imageCount = reader.readInt();
                int boxCount = reader.readInt();
                for (int j = 0; j < imageCount; j++)
                {
                    int[] array = new int[4];
                    array[0] = reader.readInt();
                    array[1] = reader.readInt();
                    array[2] = reader.readInt();
                    array[3] = reader.readInt();
                    frame.parts.add(array);
                }
                for (int j = 0; j < boxCount; j++)
                {
                    int[] array = new int[4];
                    array[0] = reader.readInt();
                    array[1] = reader.readInt();
                    array[2] = reader.readInt();
                    array[3] = reader.readInt();
                    frame.boxes.add(array);
                }
                this.frames.add(frame);
            }

            int sequenceCount = reader.readInt();
            for (int i = 0; i < sequenceCount; i++)
            {
                // The header is a frame count (int), a type (byte) and one more int stored in slot
                // 3. For 3 frames the array length is 4 + 6 = 10 with type 1, otherwise 4 + 3 = 7.
                int sequenceFrames = reader.readInt();
                int type = reader.readByte();
                int arrayLength = type == 1 ? (4 + (sequenceFrames << 1)) : (4 + sequenceFrames);
                int[] sequence = new int[arrayLength];
                sequence[0] = arrayLength;
                sequence[1] = sequenceFrames;
                sequence[2] = type;
                sequence[3] = reader.readInt();

                // Frame entries start right after the four header slots.
                int index = 4;
                if (type == 1)
                {
                    for (int j = 0; j < sequenceFrames; j++)
                    {
                        // Frame lookups read the first int of each pair as the frame index.
                        sequence[index++] = reader.readInt();
                        sequence[index++] = reader.readInt();
                    }
                }
                else
                {
                    for (int j = 0; j < sequenceFrames; j++)
                    {
                        sequence[index++] = reader.readInt();
                    }
                }
                this.sequences.add(sequence);
            }
        }
        catch (Exception ex)
        {
        }
        finally
        {
            try
            {
                reader.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    /**
     * Choosing the sequence that is already current keeps the frame position; any other valid
     * index resets it to 0.
     */
    public final void setCurrentSequence(int sequenceIndex)
    {
        if (sequenceIndex == this.currentSequence) return;
        if (sequenceIndex < 0 || sequenceIndex >= this.sequences.size())
        {
            throw new IndexOutOfBoundsException();
        }
        this.currentSequence = sequenceIndex;
        this.currentFrame = 0;
    }

    public final int getCurrentSequence()
    {
        return this.currentSequence;
    }

    /**
     * The bound is the current sequence's frame count, so change the sequence first.
     */
    public final void setCurrentFrame(int frameIndex)
    {
        if (frameIndex < 0 || frameIndex >= this.getFrameCount())
        {
            throw new IndexOutOfBoundsException();
        }
        this.currentFrame = frameIndex;
    }

    public final int getCurrentFrame()
    {
        return this.currentFrame;
    }

    /**
     * Wraps around: with 4 frames, position 3 goes back to 0.
     */
    public final void nextFrame()
    {
        this.currentFrame = (this.currentFrame + 1) % this.getFrameCount();
    }

    /**
     * Reads slot 1 of the current sequence's header.
     */
    public final int getFrameCount()
    {
        int[] sequence = (int[])this.sequences.get(this.currentSequence);
        return sequence[1];
    }

    /**
     * These four getters read box 0 of the current frame; a frame without boxes reports 0, not the
     * sprite position.
     */
    public final int getPosX()
    {
        return this.computeBoxLeft(0);
    }

    public final int getPosY()
    {
        return this.computeBoxTop(0);
    }

    public final int getWidth()
    {
        return this.computeBoxWidth(0);
    }

    public final int getHeight()
    {
        return this.computeBoxHeight(0);
    }

    /**
     * Type-1 sequences store frame indices at 4 + 2 × currentFrame, others at 4 + currentFrame;
     * position 2 reads slot 8 or slot 6. The result adds posX, except in the no-box case, which
     * returns 0.
     */
    private int computeBoxLeft(int index)
    {
        int[] sequence = (int[])this.sequences.get(this.currentSequence);
        int frameIdx = sequence[2] == 1 ? sequence[(this.currentFrame << 1) + 4] : sequence[this.currentFrame + 4];
        ListPair framePair = (ListPair)this.frames.get(frameIdx);
        if (index >= framePair.boxes.size())
        {
            return 0;
        }
        int[] boxData = (int[])framePair.boxes.get(index);
        return boxData[0] + this.posX;
    }

    /**
     * Same frame lookup as computeBoxLeft, with the box's y offset added to posY.
     */
    private int computeBoxTop(int index)
    {
        int[] sequence = (int[])this.sequences.get(this.currentSequence);
        int frameIdx = sequence[2] == 1 ? sequence[(this.currentFrame << 1) + 4] : sequence[this.currentFrame + 4];
        ListPair framePair = (ListPair)this.frames.get(frameIdx);
        if (index >= framePair.boxes.size())
        {
            return 0;
        }
        int[] boxData = (int[])framePair.boxes.get(index);
        return boxData[1] + this.posY;
    }

    /**
     * Same lookup; width is not offset by position.
     */
    private int computeBoxWidth(int index)
    {
        int[] sequence = (int[])this.sequences.get(this.currentSequence);
        int frameIdx = sequence[2] == 1 ? sequence[(this.currentFrame << 1) + 4] : sequence[this.currentFrame + 4];
        ListPair framePair = (ListPair)this.frames.get(frameIdx);
        if (index >= framePair.boxes.size())
        {
            return 0;
        }
        int[] boxData = (int[])framePair.boxes.get(index);
        return boxData[2];
    }

    /**
     * Same lookup; returns the box height, or 0 if the frame has no box at that index.
     */
    private int computeBoxHeight(int index)
    {
        int[] sequence = (int[])this.sequences.get(this.currentSequence);
        int frameIdx = sequence[2] == 1 ? sequence[(this.currentFrame << 1) + 4] : sequence[this.currentFrame + 4];
        ListPair framePair = (ListPair)this.frames.get(frameIdx);
        if (index >= framePair.boxes.size())
        {
            return 0;
        }
        int[] boxData = (int[])framePair.boxes.get(index);
        return boxData[3];
    }

    /**
     * An invisible sprite never collides; otherwise box 0 in world coordinates is passed to
     * overlaps together with the caller's rectangle.
     */
    public final boolean collidesWith(int x, int y, int width, int height)
    {
        if (!this.visible) return false;
        return overlaps(x, y, width, height,
                       this.computeBoxLeft(0), this.computeBoxTop(0),
                       this.computeBoxWidth(0), this.computeBoxHeight(0));
    }

    /**
     * A null Graphics throws even for an invisible sprite. Each part is drawn at part offset +
     * caller offset + sprite position, using its own region and transform.
     */
    public void drawAt(Graphics g, int offsetX, int offsetY)
    {
        if (g == null) throw new NullPointerException();
        if (!this.visible) return;

        int[] sequence = (int[])this.sequences.get(this.currentSequence);
        int frameIdx = sequence[2] == 1 ? sequence[(this.currentFrame << 1) + 4] : sequence[this.currentFrame + 4];
        ListPair framePair = (ListPair)this.frames.get(frameIdx);

        int partCount = framePair.parts.size();
        for (int i = 0; i < partCount; i++)
        {
            int[] partData = (int[])framePair.parts.get(i);
            int regionIndex = partData[0];
            int drawX = partData[1] + offsetX + this.posX;
            int drawY = partData[2] + offsetY + this.posY;
            int transform = partData[3];
            this.spriteSheet.drawRegion(g, regionIndex, drawX, drawY, transform);
        }
    }

    public void draw(Graphics g)
    {
        this.drawAt(g, 0, 0);
    }
}
