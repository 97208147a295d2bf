/*
 * Holds one map's id, name, package and file name, plus a list of exits that starts empty.
 */
package unnamed;

final class MapInfo {

    public int id;
    public String name;
    public String pack;
    public String fileName;
    ObjectList exits = new ObjectList();

    public MapInfo(int id, String name, String pack, String fileName) {
        this.id = id;
        this.name = name;
        this.pack = pack;
        this.fileName = fileName;
    }

}
