#!/usr/bin/env python3
"""Writes the game's placeholder resources into src/main/resources (flat-coloured art, plain data).

Run from the project root: python3 tools/gen_resources.py. Its output is committed.
Formats (big-endian, java.io.DataInputStream): .pak, .sprite, .map, /s60v3.inf as read by
ResourceManager, AnimatedSprite, TileMapView and KeyMap.
"""
import os
import struct
import zlib

P = struct.pack
OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')


def utf(s):
    b = s.encode('utf-8')
    return P('>H', len(b)) + b


def png(w, h, rgb=(128, 128, 128)):
    """A flat-coloured RGB PNG of w x h pixels."""
    row = b'\0' + bytes(rgb) * w
    raw = zlib.compress(row * h, 9)

    def chunk(kind, data):
        return P('>I', len(data)) + kind + data + P('>I', zlib.crc32(kind + data) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', P('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', raw) + chunk(b'IEND', b''))


def sprite(w, h, sequences=8, frames=8):
    """A .sprite: one region (the whole w x h image), one frame drawn at (0,0) with its collision box (the feet: the
    middle half of the bottom quarter, so characters standing side by side in the scripts do not overlap),
    `sequences` sequences of `frames` frames each, all showing frame 0."""
    s = P('>ii', 0x53505258, 1) + P('>4i', 0, 0, w, h)
    s += P('>i', 1) + P('>2i', 1, 1) + P('>4i', 0, 0, 0, 0) + P('>4i', w // 4, h - h // 4, w // 2, h // 4)
    s += P('>i', sequences)
    for _ in range(sequences):
        s += P('>i', frames) + b'\0' + P('>i', 0) + P('>%di' % frames, *([0] * frames))
    return s


def pak(entries):
    """entries: list of (name, bytes)."""
    return P('>ii', -1114130, len(entries)) + b''.join(utf(n) + P('>i', len(d)) + d for n, d in entries)


def sprite_entries(name, w, h, png_name=None, rgb=(128, 128, 128)):
    """The two pack entries of an animation: name.sprite and its image."""
    return [(name + '.sprite', sprite(w, h)), (png_name or name + '.png', png(w, h, rgb))]


def midi():
    """A short valid MIDI file: one note."""
    track = bytes([0x00, 0x90, 0x3C, 0x40, 0x60, 0x80, 0x3C, 0x40, 0x00, 0xFF, 0x2F, 0x00])
    return b'MThd' + P('>IHHH', 6, 0, 1, 96) + b'MTrk' + P('>I', len(track)) + track


def write(path, data):
    full = os.path.join(OUT, path.lstrip('/'))
    os.makedirs(os.path.dirname(full), exist_ok=True)
    with open(full, 'wb') as f:
        f.write(data)


# ---- start-up and framework ----
def framework():
    # /s60v3.inf: KeyMap.loadHeader
    header = P('>i', 0xAA01) + utf('s60v3') + P('>i', 0)
    header += P('>5i', 240, 320, 12, 1, -6)           # width, height, char width, font size code, soft left
    header += P('>8i', 9999, -7, -8, -5, -1, -2, -3, -4)  # menu, soft right, back, fire, up, down, left, right
    header += P('>i', 8000000)                        # memory limit
    write('/s60v3.inf', header)


# ---- maps ----
MAPS = {  # id: (file, exit/event rects B, entry rects T)
    0: ('playerHome', 1, 1), 1: ('village', 5, 5), 2: ('villageMaster', 1, 1), 3: ('worldMap', 11, 11),
    4: ('woods1', 4, 2), 5: ('woods2', 5, 2), 6: ('woods3', 4, 2), 7: ('mainCity', 10, 11), 8: ('bar', 2, 2),
    9: ('castingRoom', 2, 2), 10: ('groceryStore', 2, 2), 11: ('medicationFac', 1, 1), 12: ('shendian1', 2, 2),
    13: ('school', 4, 2), 14: ('corridor', 4, 4), 15: ('classRoom', 1, 1), 16: ('taskRoom', 1, 1),
    17: ('schoolMaster', 4, 3), 18: ('sewer1', 2, 2), 19: ('sewer2', 2, 2), 20: ('sewer3', 2, 2),
    21: ('forest1', 2, 2), 22: ('forest2', 3, 3), 23: ('forest3', 1, 1), 24: ('forest4', 2, 2), 25: ('muDi', 2, 2),
    26: ('muDi2', 2, 2), 27: ('muDi3', 1, 1), 28: ('vestige1', 2, 2), 29: ('vestige2', 2, 2), 30: ('vestige3', 2, 2),
    31: ('vestige4', 2, 2), 32: ('marsh1', 2, 2), 33: ('marsh2', 2, 2), 34: ('marsh3', 2, 2), 35: ('marsh4', 2, 2),
    36: ('cavern1', 2, 2), 37: ('cavern2', 2, 2), 38: ('cavern3', 2, 2), 39: ('cavern4', 2, 2),
    40: ('dragonCavern1', 2, 2), 41: ('dragonCavern2', 1, 1), 42: ('palace1', 4, 4), 43: ('palace2', 1, 1),
    44: ('palace3', 1, 1), 45: ('jld1', 6, 6), 46: ('jld2', 1, 1), 47: ('jld3', 1, 1), 48: ('jld4', 1, 1),
    49: ('jld5', 1, 1), 50: ('jld6', 1, 1), 52: ('shendian2', 2, 2), 53: ('shendian3', 2, 2),
    54: ('shendian4', 2, 1), 55: ('dixiasd1', 2, 2), 56: ('dixiasd2', 2, 2),
}


def maps():
    """Each .map (TileMapView.load): 16x16 px tiles, 30x30 cells, tileset "t", layer 0 all tile 1, layer 1 empty,
    walls just outside the four edges; exit i a 32x16 rect on the top (even i) or bottom (odd i) edge, entry i a 32x32 rect
    centred 32/64 px inside it; entries without an exit in the middle."""
    write('/newMap/t.png', png(32, 16, (96, 144, 72)))
    for name, b, t in MAPS.values():
        d = P('>5h', 16, 16, 30, 30, 1) + utf('t') + bytes([1]) * 900 + bytes(900) + P('>h', 0)
        d += P('>h', 4) + P('>16h', -16, -16, 512, 16, -16, 480, 512, 16, -16, 0, 16, 480, 480, 0, 16, 480)
        d += P('>h', b) + b''.join(P('>4h', 32 + i // 2 * 72, 464 * (i % 2), 32, 16) for i in range(b))
        d += P('>h', t) + b''.join(P('>4h', 32 + i // 2 * 72, (32, 384)[i % 2], 32, 32) if i < b
                                   else P('>4h', 224, 224 + (i - b) * 48, 32, 32) for i in range(t))
        write('/newMap/%s.map' % name, d)


# ---- party, items, menus ----
def party():
    # /Show.pak: GameAssets.handImage and loadUiSprites
    write('/Show.pak', pak(
        [('jianTou.png', png(30, 13, (255, 220, 0))),        # 15x13 cells: 0 up, 1 down
         ('tuBiao.png', png(80, 120, (200, 120, 40))),       # 6 rows: the title items
         ('r_ljiao.png', png(14, 13, (150, 20, 20)))]        # 7x13 cells: 0 left, 1 right
        + sprite_entries('naNa', 24, 32, rgb=(240, 150, 200))
        + sprite_entries('hand', 16, 16, rgb=(255, 230, 180))
        + sprite_entries('loading', 48, 48, rgb=(90, 160, 255))
        + sprite_entries('shadow', 24, 8, rgb=(40, 40, 40))
        + sprite_entries('jian', 12, 12, rgb=(255, 255, 0))
        + sprite_entries('dlg', 176, 66, 'DLG.png', (172, 117, 202))
        + sprite_entries('jieMian', 240, 320, rgb=(30, 60, 110))))  # title background
    # /load2.pak: loadCharacterHeads
    heads = [('head%s.png' % n, png(32, 32, c)) for n, c in
             (('XiuLan', (230, 200, 160)), ('LiuTian', (120, 200, 120)), ('MiEr', (120, 160, 240)),
              ('NaNa', (240, 150, 200)), ('GangYa', (200, 140, 80)))]
    write('/load2.pak', pak(
        sprite_entries('guangHuan', 32, 32, rgb=(255, 255, 160)) + heads
        + [('hp.png', png(70, 9, (255, 80, 80))),            # 10 digits, 7x9 each
           ('mp.png', png(70, 9, (80, 120, 255))),
           ('jieShao.png', png(220, 200, (60, 40, 30)))]))    # intro background (text window y+65..168)
    # /load3.pak: loadNpcSprites
    write('/load3.pak', pak(
        sprite_entries('xiuLan', 24, 32, rgb=(230, 200, 160)) + sprite_entries('liuTian', 24, 32, rgb=(120, 200, 120))
        + sprite_entries('miEr', 24, 32, rgb=(120, 160, 240)) + sprite_entries('gangYa', 24, 32, rgb=(200, 140, 80))))
    # /menu.pak: loadNumberImages (10-digit strips, 11-row key icons)
    write('/menu.pak', pak(
        [('num_red.png', png(80, 10, (255, 0, 0))), ('num_blue.png', png(80, 10, (0, 80, 255))),
         ('num_yellow.png', png(80, 10, (255, 220, 0))), ('str_key.png', png(16, 176, (220, 220, 220)))]))
    # /music.pak: GameAssets.playMusic
    write('/music.pak', pak([(n, midi()) for n in (
        'beginBGM.mid', 'mainBGM.mid', 'warBGM.mid', 'winBGM.mid', 'niceOverBMG.mid', 'badOverBMG.mid')]))
    # /menu/: loose menu images (loadImageDirect)
    for name, w, h, c in (
            ('mainMenu.png', 80, 120, (60, 60, 120)), ('mainMenuSelected.png', 60, 120, (255, 200, 0)),  # 6 rows
            ('bg0.png', 176, 220, (200, 180, 140)),
            ('beiDong.png', 176, 200, (180, 200, 160)), ('zhuDong.png', 176, 200, (160, 200, 180)),
            ('friend.png', 176, 200, (200, 160, 180)), ('current.png', 176, 200, (160, 180, 200)),
            ('Role_att.png', 176, 200, (200, 200, 160)), ('renWu.png', 176, 220, (190, 170, 130)),
            ('yao.png', 176, 32, (150, 100, 60)), ('bg1.png', 176, 200, (210, 190, 150)),
            ('tab1.png', 176, 28, (120, 90, 60)), ('tab3.png', 176, 28, (120, 90, 60)),
            ('selectTab.png', 22, 22, (255, 240, 120)), ('tabs.png', 128, 16, (90, 60, 30))):  # tabs: 8 columns
        write('/menu/' + name, png(w, h, c))


# ---- map scripts ----
def scripts():
    # /npc.pak: the scripts' portraits (ResourceManager.loadImage / addEntry type 1) and NPC animations (type 2)
    heads = [('head%s.png' % n, png(32, 32, c)) for n, c in (
        ('YuanZhang', (150, 150, 200)), ('JiaoGuan', (160, 120, 90)), ('RenWu', (200, 180, 120)),
        ('Father', (140, 110, 80)), ('Mother', (220, 170, 150)), ('BXT', (150, 40, 40)),
        ('HeiQiShi', (50, 50, 60)), ('ShenGuan', (240, 240, 210)), ('King', (230, 190, 40)))]
    npcs = [sprite_entries(n, 24, 32, rgb=c) for n, c in (
        ('yuanZhang', (150, 150, 200)), ('jiaoGuan', (160, 120, 90)), ('renWu', (200, 180, 120)),
        ('tieJiang', (120, 100, 90)), ('zaHuoLaoBan', (180, 150, 100)), ('jiuDianBoss', (170, 110, 70)),
        ('shenGuan', (240, 240, 210)), ('shenPanZhang', (200, 200, 230)), ('heiQiShi', (50, 50, 60)),
        ('father', (150, 40, 40)), ('king', (230, 190, 40)))]
    write('/npc.pak', pak(heads + sum(npcs, [])
                          + [('shouWei.sprite', sprite(24, 32)), ('NPC_YY.png', png(24, 32, (90, 110, 140))),
                             ('playerFather.sprite', sprite(24, 32)), ('playerMother.sprite', sprite(24, 32)),
                             ('faAndMoAndVHead.png', png(24, 32, (180, 140, 110)))]))
    # /npc/: loose townspeople and guard (loadAnimationDirect; GameAssets' "pMen1"/"pMen2")
    for n, c in (('men1', (110, 140, 90)), ('men2', (90, 120, 150)), ('women1', (210, 130, 150))):
        write('/npc/%s.sprite' % n, sprite(24, 32))
        write('/npc/%s.png' % n, png(24, 32, c))
    write('/npc/shouWei.sprite', sprite(24, 32))
    write('/npc/NPC_YY.png', png(24, 32, (90, 110, 140)))
    # /moive/: DogSprite and Butterfly
    write('/moive/dog.sprite', sprite(24, 16))
    write('/moive/dog.png', png(24, 16, (160, 120, 70)))
    write('/moive/butterfly.sprite', sprite(12, 12))
    write('/moive/butterfly.png', png(12, 12, (250, 200, 240)))


# ---- battles ----
def battles():
    # /war.pak: WarScene (result banners, drop names at x 44/131, y 66/92) and Assets.startBattle
    write('/war.pak', pak(
        [('win.png', png(176, 120, (200, 160, 40))), ('lost.png', png(176, 120, (80, 80, 110))),
         ('warBG.png', png(240, 320, (70, 110, 60))),          # background, drawn centred
         ('command.png', png(80, 16, (230, 230, 230)))]        # 16x16 cells: attack, skill, item, defend, flee
        + sprite_entries('state', 16, 16, rgb=(255, 120, 0))   # status icons, frames 0-7
        + sprite_entries('dead', 16, 16, rgb=(120, 120, 120))  # marker over fallen actors
        + sprite_entries('apFlag', 8, 8, rgb=(255, 0, 0))))    # AP-bar marker: frame 0 enemy, 1 party
    # /skillAP.pak: Spell.create (dir + "_npc"/"_play" for the suffixed ones)
    suffixed = ('huoQiu', 'bingJian', 'zhongPoZhan', 'fengRen', 'guangJian', 'heiAnJian', 'xiongMingZhan',
                'moJianZhaoHuan', 'zhongJi', 'cuiMianJian')
    plain = ('huoZhu', 'huoLong', 'guangHuan', 'huoYanShenDun', 'huoYanBaiRenZhen', 'suanYu', 'baoFengXue',
             'hanBingHuDun', 'bingJieFengMieZhen', 'liuSha', 'luanShiLiCi', 'daDiShenDun', 'zhongLiShu',
             'kuangFeng', 'leiYunFengBao', 'fengJieFuSuo', 'daQiShenDun', 'fengYaoShiZiZhan', 'shengGuang',
             'shenShengShouHu', 'shouHuShengLing', 'shenShengShenPan', 'heiAnMaiZang', 'heiAnShu',
             'xiongShaShiMingZhen', 'nuQiZhan', 'sanLianZhan', 'feiYanZhan', 'jianWu', 'ziBao', 'jianYu',
             'sanLianShe', 'xiShou')
    names = list(plain) + [n + s for n in suffixed for s in ('_npc', '_play')]
    write('/skillAP.pak', pak(sum((sprite_entries(n, 24, 24, rgb=(255, 200, 60)) for n in names), [])))
    # /npcAP.pak: Monster.createMonster row[1] (bosses, kind 1, larger); moHu and wuYao are also loaded by scripts
    monsters = ('boBoShou', 'moGuGuai', 'manNiu', 'yeLang', 'yeZhu', 'she', 'bianYiJiaChong', 'caoYao', 'daZuiNiao',
                'shuiGuai', 'qiangDao', 'shiRenHua', 'shuiXiYi', 'huoXiYi', 'bianYiZhiZhu', 'moHu', 'shiMoXiang',
                'feiLong', 'kuLou', 'jiangShi', 'heiAnWuShi', 'huWei', 'ciKe', 'moRen', 'huoJingLing',
                'bingJingLing', 'fengJingLing', 'tuJingLing', 'guangJingLing', 'yanLong', 'yanLongWang',
                'shenDianQiShi', 'shenGuan')
    bosses = ('shimoxiang', 'gangtieshouwei', 'gangTieShouWei', 'wuYao', 'heiQiShi', 'huoZhiJingLingWang',
              'bingZhiJingLingWang', 'fengZhiJingLingWang', 'tuZhiJingLingWang', 'guangZhiJingLingWang',
              'baXiuTe', 'baXiuTe_1', 'shenPanZhang')
    write('/npcAP.pak', pak(sum((sprite_entries(n, 32, 32, rgb=(170, 60, 60)) for n in monsters), [])
                            + sum((sprite_entries(n, 48, 48, rgb=(120, 30, 120)) for n in bosses), [])))


# ---- front screens ----
def front():
    # /gameData.pak (LogoScene): company logo image, and the game logo animation played once (8 frames)
    write('/gameData.pak', pak([('lakoo-big.png', png(200, 100, (230, 120, 30)))]
                               + sprite_entries('logo', 160, 80, rgb=(40, 90, 200))))


# ---- test data (src/test/resources) ----
def test_data():
    global OUT
    main_out, OUT = OUT, os.path.join(os.path.dirname(OUT), '..', 'test', 'resources')
    # a sprite of two frames (boxes 8x8 and 4x6) and four sequences each playing 0, 1, 0
    two = P('>ii', 0x53505258, 1) + P('>4i', 0, 0, 8, 8) + P('>i', 2)
    two += P('>2i', 1, 1) + P('>4i', 0, 0, 0, 0) + P('>4i', 0, 0, 8, 8)
    two += P('>2i', 1, 1) + P('>4i', 0, 0, 0, 0) + P('>4i', 1, 2, 4, 6)
    two += P('>i', 4) + (P('>i', 3) + b'\0' + P('>i', 0) + P('>3i', 0, 1, 0)) * 4
    write('/test.pak', pak([('raw.bin', b'\1\2\3'), ('walk.sprite', two), ('unused.bin', b'x' * 40),
                            ('icon.png', png(4, 4)), ('walk.png', png(8, 8)), ('data.bin', P('>i', 1234))]))
    OUT = main_out


if __name__ == '__main__':
    for part in (framework, maps, party, scripts, battles, front, test_data):
        part()
