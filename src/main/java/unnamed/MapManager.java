/*
 * Holds a static table of game maps keyed by integer id, each with a display name, resource pack,
 * file name and an ordered exit list, and uses it to move the player between maps. The static
 * block fills the table once when the class is first used. changeMap looks up a map, resolves an
 * exit to a target id and entry value, builds the matching StoryScene through createMapScene, and
 * swaps a MapStage into the ObjectManager. enterMap loads a map's tile data into a TileMapView.
 * The shared fields savedMapId and currentMapId record the previous and current map after each
 * successful change.
 */
package unnamed;

import Easygame.Main.GameMain;

/**
 * 地图生命周期管理器
 * <p>
 * 提供地图资源注册、场景切换、地图连接查找功能
 */
public final class MapManager {

    /**
     * Id-to-MapInfo table filled only by registerMap during static initialisation; every later
     * lookup (getMapInfo, enterMap, changeMap) reads from it.
     */
    private static ObjectMap maps;
    /**
     * Previous map id, set only by a successful changeMap; it stays -1 until the first one.
     */
    public static int savedMapId = -1;
    /**
     * Id of the map most recently entered through changeMap, or -1 before any change succeeds.
     */
    public static int currentMapId = -1;

    static {
        // The table must exist before the first registerMap call below, because registerMap writes
        // straight into it.
        maps = new ObjectMap();

        // Each block registers a map and then appends its exits with getMapInfo, so registerMap
        // for an id must come before any exits.add for that id. Each exit is a Point whose posX is
        // the target map id and whose posY is the value the target scene receives through
        // setMapInfo. An exit's position in the list is the exitIndex that changeMap expects.
        registerMap(0, "修兰家", "/newMap", "playerHome.map");
        getMapInfo(0).exits.add(new Point(1, 1));

        registerMap(1, "村庄", "/newMap", "village.map");
        // Exits usually point back at each other: map 0's exit 0 is (1,1), and map 1's exit 1 is
        // (0,0). Taking map 0's exit 0 therefore reaches map 1 with value 1, and taking map 1's
        // exit 1 returns to map 0 with value 0.
        getMapInfo(1).exits.add(new Point(3, 0));
        getMapInfo(1).exits.add(new Point(0, 0));
        getMapInfo(1).exits.add(new Point(2, 0));

        registerMap(2, "村长家", "/newMap", "villageMaster.map");
        getMapInfo(2).exits.add(new Point(1, 2));

        // Map 3 has eleven exits, so exitIndex runs from 0 to 10 here, in the order added. Index
        // 4, for example, is (21,0), which leads to the first forest map.
        registerMap(3, "世界地图", "/newMap", "worldMap.map");
        getMapInfo(3).exits.add(new Point(1, 0));
        getMapInfo(3).exits.add(new Point(4, 1));
        getMapInfo(3).exits.add(new Point(6, 0));
        getMapInfo(3).exits.add(new Point(7, 0));
        getMapInfo(3).exits.add(new Point(7, 1));
        getMapInfo(3).exits.add(new Point(21, 0));
        getMapInfo(3).exits.add(new Point(24, 1));
        getMapInfo(3).exits.add(new Point(28, 0));
        getMapInfo(3).exits.add(new Point(32, 0));
        getMapInfo(3).exits.add(new Point(35, 0));
        getMapInfo(3).exits.add(new Point(36, 0));

        registerMap(4, "树林", "/newMap", "woods1.map");
        getMapInfo(4).exits.add(new Point(5, 0));
        getMapInfo(4).exits.add(new Point(3, 1));
        getMapInfo(4).exits.add(new Point(12, 0));
        getMapInfo(4).exits.add(new Point(1, 0));

        registerMap(5, "树林", "/newMap", "woods2.map");
        getMapInfo(5).exits.add(new Point(4, 0));
        getMapInfo(5).exits.add(new Point(6, 1));
        getMapInfo(5).exits.add(new Point(12, 0));
        getMapInfo(5).exits.add(new Point(1, 0));
        getMapInfo(5).exits.add(new Point(13, 0));

        registerMap(6, "树林", "/newMap", "woods3.map");
        getMapInfo(6).exits.add(new Point(3, 2));
        getMapInfo(6).exits.add(new Point(5, 1));
        getMapInfo(6).exits.add(new Point(12, 0));
        getMapInfo(6).exits.add(new Point(7, 0));

        registerMap(7, "自由之都", "/newMap", "mainCity.map");
        getMapInfo(7).exits.add(new Point(3, 3));
        getMapInfo(7).exits.add(new Point(3, 4));
        getMapInfo(7).exits.add(new Point(13, 0));
        getMapInfo(7).exits.add(new Point(12, 0));
        getMapInfo(7).exits.add(new Point(11, 0));
        getMapInfo(7).exits.add(new Point(9, 0));
        getMapInfo(7).exits.add(new Point(8, 0));
        getMapInfo(7).exits.add(new Point(10, 0));
        getMapInfo(7).exits.add(new Point(25, 0));
        getMapInfo(7).exits.add(new Point(18, 1));

        // Registration order does not follow id order (13 to 17 come before 12, and 52 to 54
        // follow 12). Only the register-before-exits order matters, since lookups go by id.
        registerMap(13, "教官室", "/newMap", "school.map");
        getMapInfo(13).exits.add(new Point(7, 2));
        getMapInfo(13).exits.add(new Point(14, 0));
        getMapInfo(13).exits.add(new Point(17, 0));
        getMapInfo(13).exits.add(new Point(12, 0));

        registerMap(14, "学院走廊", "/newMap", "corridor.map");
        getMapInfo(14).exits.add(new Point(13, 1));
        getMapInfo(14).exits.add(new Point(15, 0));
        getMapInfo(14).exits.add(new Point(16, 0));
        getMapInfo(14).exits.add(new Point(17, 0));

        registerMap(15, "教室", "/newMap", "classRoom.map");
        getMapInfo(15).exits.add(new Point(14, 1));

        registerMap(16, "任务处", "/newMap", "taskRoom.map");
        getMapInfo(16).exits.add(new Point(14, 2));

        registerMap(17, "院长室", "/newMap", "schoolMaster.map");
        getMapInfo(17).exits.add(new Point(14, 3));
        getMapInfo(17).exits.add(new Point(13, 0));
        getMapInfo(17).exits.add(new Point(45, 5));
        getMapInfo(17).exits.add(new Point(44, 0));

        registerMap(12, "神殿", "/newMap", "shendian1.map");
        getMapInfo(12).exits.add(new Point(7, 3));
        getMapInfo(12).exits.add(new Point(52, 1));
        // Maps 52, 53 and 54 form a chain. Map 54's second exit, (17,2), leads into map 17, and
        // map 17's third exit, (45,5), reaches map 45.
        registerMap(52, "神殿地下室", "/newMap", "shendian2.map");
        getMapInfo(52).exits.add(new Point(53, 0));
        getMapInfo(52).exits.add(new Point(12, 1));
        registerMap(53, "神殿地下室", "/newMap", "shendian3.map");
        getMapInfo(53).exits.add(new Point(52, 0));
        getMapInfo(53).exits.add(new Point(54, 0));
        registerMap(54, "神殿地下室", "/newMap", "shendian4.map");
        getMapInfo(54).exits.add(new Point(53, 1));
        getMapInfo(54).exits.add(new Point(17, 2));

        registerMap(11, "炼金屋", "/newMap", "medicationFac.map");
        getMapInfo(11).exits.add(new Point(7, 4));

        registerMap(9, "铸造屋", "/newMap", "castingRoom.map");
        getMapInfo(9).exits.add(new Point(7, 5));

        registerMap(8, "酒吧", "/newMap", "bar.map");
        getMapInfo(8).exits.add(new Point(7, 6));

        registerMap(10, "杂货铺", "/newMap", "groceryStore.map");
        getMapInfo(10).exits.add(new Point(7, 7));

        registerMap(25, "墓地", "/newMap", "muDi.map");
        getMapInfo(25).exits.add(new Point(7, 8));
        getMapInfo(25).exits.add(new Point(26, 0));
        registerMap(26, "墓地", "/newMap", "muDi2.map");
        getMapInfo(26).exits.add(new Point(25, 1));
        getMapInfo(26).exits.add(new Point(27, 0));
        registerMap(27, "墓地", "/newMap", "muDi3.map");
        getMapInfo(27).exits.add(new Point(26, 1));

        registerMap(18, "自由之都下水道", "/newMap", "sewer1.map");
        getMapInfo(18).exits.add(new Point(19, 1));
        getMapInfo(18).exits.add(new Point(7, 9));
        registerMap(19, "下水道", "/newMap", "sewer2.map");
        getMapInfo(19).exits.add(new Point(20, 1));
        getMapInfo(19).exits.add(new Point(18, 0));
        registerMap(20, "皇宫下水道", "/newMap", "sewer3.map");
        getMapInfo(20).exits.add(new Point(42, 1));
        getMapInfo(20).exits.add(new Point(19, 0));

        registerMap(21, "森林", "/newMap", "forest1.map");
        getMapInfo(21).exits.add(new Point(3, 5));
        getMapInfo(21).exits.add(new Point(22, 1));
        registerMap(22, "森林", "/newMap", "forest2.map");
        getMapInfo(22).exits.add(new Point(24, 0));
        getMapInfo(22).exits.add(new Point(21, 1));
        getMapInfo(22).exits.add(new Point(23, 0));
        registerMap(23, "森林", "/newMap", "forest3.map");
        getMapInfo(23).exits.add(new Point(22, 2));
        registerMap(24, "森林", "/newMap", "forest4.map");
        getMapInfo(24).exits.add(new Point(22, 0));
        getMapInfo(24).exits.add(new Point(3, 6));

        registerMap(32, "沼泽", "/newMap", "marsh1.map");
        getMapInfo(32).exits.add(new Point(3, 8));
        getMapInfo(32).exits.add(new Point(33, 0));
        registerMap(33, "沼泽", "/newMap", "marsh2.map");
        getMapInfo(33).exits.add(new Point(32, 1));
        getMapInfo(33).exits.add(new Point(34, 0));
        registerMap(34, "沼泽", "/newMap", "marsh3.map");
        getMapInfo(34).exits.add(new Point(33, 1));
        getMapInfo(34).exits.add(new Point(35, 1));
        registerMap(35, "沼泽", "/newMap", "marsh4.map");
        getMapInfo(35).exits.add(new Point(3, 9));
        getMapInfo(35).exits.add(new Point(34, 1));

        registerMap(36, "沼泽洞穴", "/newMap", "cavern1.map");
        getMapInfo(36).exits.add(new Point(3, 10));
        getMapInfo(36).exits.add(new Point(37, 0));
        registerMap(37, "沼泽洞穴", "/newMap", "cavern2.map");
        getMapInfo(37).exits.add(new Point(36, 1));
        getMapInfo(37).exits.add(new Point(38, 0));
        registerMap(38, "沼泽洞穴", "/newMap", "cavern3.map");
        getMapInfo(38).exits.add(new Point(37, 1));
        getMapInfo(38).exits.add(new Point(39, 0));
        registerMap(39, "沼泽洞穴", "/newMap", "cavern4.map");
        getMapInfo(39).exits.add(new Point(38, 1));
        getMapInfo(39).exits.add(new Point(40, 0));

        registerMap(40, "龙窟", "/newMap", "dragonCavern1.map");
        getMapInfo(40).exits.add(new Point(39, 1));
        getMapInfo(40).exits.add(new Point(41, 0));
        registerMap(41, "龙窟", "/newMap", "dragonCavern2.map");
        getMapInfo(41).exits.add(new Point(40, 1));

        registerMap(28, "遗迹", "/newMap", "vestige1.map");
        getMapInfo(28).exits.add(new Point(3, 7));
        getMapInfo(28).exits.add(new Point(29, 0));
        registerMap(29, "遗迹", "/newMap", "vestige2.map");
        getMapInfo(29).exits.add(new Point(28, 1));
        getMapInfo(29).exits.add(new Point(30, 0));
        registerMap(30, "遗迹", "/newMap", "vestige3.map");
        getMapInfo(30).exits.add(new Point(29, 1));
        getMapInfo(30).exits.add(new Point(31, 0));
        registerMap(31, "遗迹", "/newMap", "vestige4.map");
        getMapInfo(31).exits.add(new Point(30, 1));
        getMapInfo(31).exits.add(new Point(55, 0));
        registerMap(55, "地底神殿", "/newMap", "dixiasd1.map");
        getMapInfo(55).exits.add(new Point(31, 1));
        getMapInfo(55).exits.add(new Point(56, 0));
        registerMap(56, "地底神殿", "/newMap", "dixiasd2.map");
        getMapInfo(56).exits.add(new Point(55, 1));

        registerMap(42, "皇宫前庭", "/newMap", "palace1.map");
        getMapInfo(42).exits.add(new Point(7, 10));
        getMapInfo(42).exits.add(new Point(20, 0));
        getMapInfo(42).exits.add(new Point(43, 0));
        getMapInfo(42).exits.add(new Point(44, 0));
        registerMap(43, "皇宫后庭", "/newMap", "palace2.map");
        getMapInfo(43).exits.add(new Point(42, 2));
        registerMap(44, "金銮殿", "/newMap", "palace3.map");
        getMapInfo(44).exits.add(new Point(42, 3));

        registerMap(45, "精灵大殿", "/newMap", "jld1.map");
        getMapInfo(45).exits.add(new Point(50, 0));
        getMapInfo(45).exits.add(new Point(48, 0));
        getMapInfo(45).exits.add(new Point(46, 0));
        getMapInfo(45).exits.add(new Point(49, 0));
        getMapInfo(45).exits.add(new Point(47, 0));
        getMapInfo(45).exits.add(new Point(17, 0));
        registerMap(46, "精灵殿", "/newMap", "jld2.map");
        getMapInfo(46).exits.add(new Point(45, 2));
        registerMap(47, "精灵殿", "/newMap", "jld3.map");
        getMapInfo(47).exits.add(new Point(45, 4));
        registerMap(48, "精灵殿", "/newMap", "jld4.map");
        getMapInfo(48).exits.add(new Point(45, 1));
        registerMap(49, "精灵殿", "/newMap", "jld5.map");
        getMapInfo(49).exits.add(new Point(45, 3));
        registerMap(50, "精灵殿", "/newMap", "jld6.map");
        getMapInfo(50).exits.add(new Point(45, 0));
    }

    /**
     * 注册地图信息
     *
     * @param id      地图ID
     * @param name    地图名称
     * @param pack    资源包路径
     * @param resName 地图资源文件名
     */
    private static void registerMap(int id, String name, String pack, String resName) {
        // Builds the MapInfo from the four arguments and stores it under its own id, so a later
        // getMapInfo(id) with the same id finds it.
        MapInfo mapInfo = new MapInfo(id, name, pack, resName);
        maps.put(mapInfo.id, mapInfo);
    }

    /**
     * 根据地图ID获取地图信息
     *
     * @param mapId 地图ID
     * @return 对应的地图信息
     */
    private static MapInfo getMapInfo(int mapId) {
        // Plain cast lookup used by the static block to append exits to a map that has just been
        // registered.
        return (MapInfo) maps.get(mapId);
    }

    /**
     * 将地图资源载入地图视图
     *
     * @param tileMap 地图视图
     * @param mapId   地图ID
     */
    public static void enterMap(TileMapView tileMap, int mapId) {
        // An unknown id only prints a message and returns, so the view is never passed to setup
        // and keeps whatever it held before.
        MapInfo info = (MapInfo) maps.get(mapId);
        if (info == null) {
            System.out.println("地图 " + mapId + " 不存在");
            return;
        }
        // Loads the map file from the pack recorded at registration. A null stream is reported the
        // same way, and again the view is left unchanged.
        DataReader data = ResourceManager.loadStreamDirect(info.pack, info.fileName);
        if (data == null) {
            System.out.println("资源包" + info.pack + "中资源" + info.fileName + "不存在");
            return;
        }
        // The pack path is passed along with the stream; true and 4 are fixed for every map loaded
        // here.
        tileMap.setup(data, info.pack, true, 4);
    }

    /**
     * 创建地图场景
     *
     * @param mapId 地图ID
     * @return 对应的场景实例
     */
    private static StoryScene createMapScene(int mapId) {
        // Chooses the scene class by map id, and for several maps by the static StoryScene.storyId
        // and other quest flags at the moment of the change. Registered maps with no case here
        // (such as 18 to 20, 28 to 31, 45 to 50 and 52 to 54) fall through to a plain StoryScene.
        System.out.println("切换到地图:" + mapId);
        switch (mapId) {
            case 0:
                // Map 0 gives FatherMotherScene only while storyId is -13; any other value gives
                // FamilyDialogScene.
                return StoryScene.storyId == -13 ? new FatherMotherScene() : new FamilyDialogScene();
            case 1:
                return new VillageScene();

            case 2:
                return new VillageChiefScene();
            case 3:
                return new WorldMapScene();

            case 4:
            case 5:
                // Maps 4 and 5 share one rule: storyId 5 or 6 gives BattleIntroScene, and anything
                // else gives WoodsScene.
                return (StoryScene.storyId == 5 || StoryScene.storyId == 6) ? new BattleIntroScene() : new WoodsScene();
            case 6:
                // Checked in order. storyId -5 or -6 gives MushroomBattleScene first. Otherwise
                // BattleIntroScene is chosen only when fightRound is at least 3 and storyId is 7.
                // For example, storyId 7 with fightRound 2 gives WoodsScene.
                return StoryScene.storyId == -5 || StoryScene.storyId == -6 ? new MushroomBattleScene() : ((BattleIntroScene.fightRound >= 3 && StoryScene.storyId == 7) ? new BattleIntroScene() : new WoodsScene());
            case 7:
                return new MainCityScene();
            case 8:
                return new TavernQuestScene();
            case 9:
                return new BlacksmithScene();
            case 10:
                return new ShopScene();
            case 11:
                return new AlchemyScene();
            case 12:
                // storyId values 1, 10, 17 and 22 give BlackKnightTempleScene, 8 gives
                // ShenGuanScene, and every other value gives ShenGuanDialog.
                return (StoryScene.storyId == 1) ? new BlackKnightTempleScene() : ((StoryScene.storyId == 8) ? new ShenGuanScene() : ((StoryScene.storyId == 10) ? new BlackKnightTempleScene() : ((StoryScene.storyId == 17) ? new BlackKnightTempleScene() : ((StoryScene.storyId == 22) ? new BlackKnightTempleScene() : new ShenGuanDialog()))));
            case 13:
                return new TeacherNpc();
            case 14:
                // With taskDone[16] false the result is always SchoolDialogueScene. When it is
                // true, XiuLanScene is chosen if stage and sub-stage are both at most 1, or else
                // if isSceneReady() returns true. Otherwise a plain StoryScene is returned.
                return QuestManager.taskDone[16] ? ((XiuLanScene.getStage() <= 1 && XiuLanScene.getSubStage() <= 1) ? new XiuLanScene() : (XiuLanScene.isSceneReady() ? new XiuLanScene() : new StoryScene())) : new SchoolDialogueScene();
            case 15:
                // Seven specific storyId values give ForestTripScene; every other value gives
                // FriendInviteScene.
                if (StoryScene.storyId == 3 || StoryScene.storyId == 4 || StoryScene.storyId == 11 || StoryScene.storyId == 13 || StoryScene.storyId == 18 || StoryScene.storyId == 20 || StoryScene.storyId == 24) {
                    return new ForestTripScene();
                }
                return new FriendInviteScene();
            case 16:
                return new TaskGiverNpc();
            case 17:
                if (StoryScene.storyId == 9 || StoryScene.storyId == 16 || StoryScene.storyId == 21) {
                    return new DeanReportScene();
                }
                return new DeanScript();
            case 21:
                // storyId -14 is checked first. Then storyId 12 or 15 gives ForestScene, and every
                // other value gives ThiefEncounterScene.
                return StoryScene.storyId == -14 ? new ForestEventScene() : ((StoryScene.storyId == 12 || StoryScene.storyId == 15) ? new ForestScene() : new ThiefEncounterScene());
            case 22:
                return StoryScene.storyId == 14 ? new ForestScene() : new ThiefEncounterScene();
            case 23:
                return StoryScene.storyId == 19 ? new ForestScene() : ((StoryScene.storyId == 25 || StoryScene.storyId == 27) ? new ForestScene() : new ThiefEncounterScene());
            case 24:
                return (StoryScene.storyId == 25 || StoryScene.storyId == 27) ? new ForestScene() : new ThiefEncounterScene();
            case 25:
            case 26:
            case 27:
                return new BlackKnightScene();
            case 32:
            case 33:
            case 34:
            case 35:
                return new FatherDialogScene();
            case 36:
            case 37:
            case 38:
            case 39:
                return new DragonCaveScene();
            case 40:
            case 41:
                return new DragonCaveScene();
            case 42:
            case 44:
                return new PalaceStoryScene();
            case 43:
                return new PalaceScene();
            case 55:
            case 56:
                return new UndergroundTempleScene();
            // Ids with no case, registered or not, get a generic StoryScene.
            default:
                return new StoryScene();
        }
    }

    /**
     * 执行地图切换并初始化场景
     *
     * @param objectManager 对象管理器
     * @param mapId         当前地图ID（exitIndex为-1时为目标地图ID）
     * @param exitIndex     出口序号，-1表示直接进入mapId
     * @return true表示切换成功
     */
    public static boolean changeMap(ObjectManager objectManager, int mapId, int exitIndex) {
        // The loading screen is resumed before any checks, so it is resumed even when this method
        // later returns false.
        GameMain.loadingScreen.resume();
        // mapId is read in two ways. With exitIndex -1 it is the map to enter. Otherwise it is the
        // map being left, whose exit list is used.
        MapInfo mapInfo = (MapInfo) maps.get(mapId);
        if (mapInfo == null) {
            return false;
        } else if (exitIndex == -1) {
            StoryScene scene = createMapScene(mapInfo.id);
            scene.setMapInfo(mapInfo.name, mapInfo.id, -1);
            // The old stage and the new one share the id "map".hashCode(). Removal of the old one
            // is therefore scheduled by that id before the replacement carrying the same id is
            // added.
            objectManager.scheduleRemoval("map".hashCode());
            WorldView mapStage = new MapStage("map".hashCode(), scene);
            // The scene acts as both callback and owner of the new stage, so map events raised by
            // the stage are routed back to the scene created above.
            mapStage.setCallback(scene);
            mapStage.setOwner(scene);
            // The stage's map event runs before the stage is added to objectManager.
            mapStage.sceneHandler.runMapEvent();
            objectManager.addObject(mapStage);

            // On direct entry the previous-map value comes from GameMain.stateValues[0], not from
            // currentMapId. The exit path below copies currentMapId instead.
            savedMapId = GameMain.stateValues[0];
            currentMapId = mapInfo.id;
            // Quest handling is told about the new map only after the stage has been queued and
            // both id fields updated.
            QuestManager.onEnterMap(mapId);
            return true;
        } else {
            Point exit;
            MapInfo targetMapInfo;
            StoryScene scene;

            // The exit is read by position in the source map's list. For example, changeMap(om, 1,
            // 1) reads map 1's exit 1, (0,0), so the target becomes map 0. The method returns
            // false if the exit is null or if its posX names an unregistered map, and in both
            // cases it changes no state apart from the loading screen.
            if ((exit = (Point) mapInfo.exits.get(exitIndex)) == null) {
                return false;
            } else if ((targetMapInfo = (MapInfo) maps.get(exit.posX)) == null) {
                return false;
            } else {
                scene = createMapScene(targetMapInfo.id);
                // The exit's posY is passed to the target scene here; in the example above map 0's
                // scene receives 0.
                scene.setMapInfo(targetMapInfo.name, targetMapInfo.id, exit.posY);
                objectManager.scheduleRemoval("map".hashCode());
                WorldView mapStage = new MapStage("map".hashCode(), scene);
                mapStage.setCallback(scene);
                mapStage.setOwner(scene);
                mapStage.sceneHandler.runMapEvent();
                objectManager.addObject(mapStage);
                // The previous map is the one current before this call, so a chain of exit moves
                // keeps a one-step history. For example, moving 1 to 0 sets savedMapId 1 and
                // currentMapId 0.
                savedMapId = currentMapId;
                currentMapId = exit.posX;
                QuestManager.onEnterMap(exit.posX);
                return true;
            }
        }
    }

    /**
     * Returns a display name from its own switch and does not read the registered MapInfo names,
     * so the two can differ: id 1 gives 罗林村 here but is registered as 村庄. It also accepts ids 100
     * to 111, which share names with registered groups, although none of those ids is registered.
     * Any other id returns 未知地图.
     */
    public static String getMapName(int mapID) {
        String s = "未知地图";
        switch (mapID) {
            case 0:
                s = "修兰家";
                return s;

            case 1:
                s = "罗林村";
                return s;

            case 2:
                s = "村长家";
                return s;

            case 3:
                s = "世界地图";
                return s;
            case 4:
            case 5:
            case 6:
            // Ids 4, 5, 6 and 100 all map to the same name. The ids from 100 upward in later cases
            // follow the same grouping pattern.
            case 100:
                s = "树林";
                return s;

            case 7:
                s = "自由之都";
                return s;

            case 8:
                s = "酒吧";
                return s;

            case 9:
                s = "铸造屋";
                return s;

            case 10:
                s = "杂货店";
                return s;

            case 11:
                s = "炼金屋";
                return s;

            case 12:
                s = "神殿";
                return s;

            case 13:
                s = "学院接待室";
                return s;

            case 14:
                s = "学院走廊";
                return s;

            case 15:
                s = "教室";
                return s;

            case 16:
                s = "任务接待室";
                return s;

            case 17:
                s = "院长室";
                return s;

            case 18:
            case 19:
            case 20:
            case 101:
                s = "下水道";
                return s;

            case 21:
            case 22:
            case 23:
            case 24:
            case 102:
                s = "森林";
                return s;

            case 25:
            case 26:
            case 27:
            case 103:
                s = "墓地";
                return s;

            case 28:
            case 29:
            case 30:
            case 31:
            case 104:
                s = "遗址";
                return s;

            case 32:
            case 33:
            case 34:
            case 35:
            case 105:
                s = "沼泽";
                return s;

            case 36:
            case 37:
            case 38:
            case 39:
            case 106:
                s = "洞穴";
                return s;

            case 40:
            case 41:
            case 107:
                s = "龙窟";
                return s;

            case 42:
            case 43:
            case 44:
            case 109:
                s = "皇城";
                return s;

            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 110:
                s = "精灵之殿";
                return s;
            case 52:
            case 53:
            case 54:
            case 111:
                s = "神殿下层";
                return s;
            case 55:
                s = "地下神殿";
                return s;
            case 56:
                s = "地下神殿祭台";
                return s;
            case 108:
                s = "森林深处";
                return s;


            // An unmatched id returns the initial value of s, so unregistered ids such as 51 or
            // 112 give 未知地图.
            default:
                return s;
        }
    }
}
