/*
 * Sorts entities into horizontal bands by y position and draws the bands in increasing index
 * order, so entities with larger y are painted after those with smaller y. Callers must keep the
 * band index that addToBucket returns and pass it to removeFromBucket.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteGrid extends Entity {
    private ObjectList[] buckets;
    private int bucketSize;

    public SpriteGrid(int tileHeight, int height, int divisions) {
        this.bucketSize = tileHeight / divisions;
        // Two extra bands allow for the +1 shift in addToBucket; e.g. tileHeight 32, divisions 2
        // and height 160 give bucketSize 16 and 12 bands.
        int len = height / this.bucketSize + 2;
        this.buckets = new ObjectList[len];

        for(int i = 0; i < len; ++i) {
            this.buckets[i] = new ObjectList();
        }

    }

    public final void release() {
        this.buckets = null;
    }

    public final int addToBucket(Entity entity) {
        // The index is shifted by one and clamped to the array, e.g. y 40 with bucketSize 16 lands
        // in band 3, and y beyond either end goes to the first or last band.
        int index = entity.getPosYValue() / this.bucketSize;
        ++index;
        if (index < 0) {
            index = 0;
        }

        if (index > this.buckets.length - 1) {
            index = this.buckets.length - 1;
        }

        this.buckets[index].add(entity);
        return index;
    }

    public final void removeFromBucket(Entity entity, int index) {
        this.buckets[index].removeAt(this.buckets[index].indexOf(entity));
    }

    public final void drawAt(Graphics g, int offsetX, int offsetY) {
        int basePosX = this.posX + offsetX;
        int basePosY = this.posY + offsetY;

        for(int i = 0; i < this.buckets.length; ++i) {
            int size = this.buckets[i].size();

            for(int j = 0; j < size; ++j) {
                ((Entity)this.buckets[i].get(j)).drawAt(g, basePosX, basePosY);
            }
        }

    }
}
