#!/usr/bin/env python3
"""Stand-in for the app's backend: makes the placeholder media that stubs/server serves.

Written for running and testing the app here; run once from anywhere, it (re)writes stubs/server/media/.
Standard library only: PNGs are solid shapes (zlib), audio is 8 kHz 8-bit mono WAV of a tone (wave),
videos are small but valid MP4 files with one H.264 track whose frames are raw I_PCM macroblocks
(no encoder needed), org.html is a plain page.
"""
import math, os, struct, wave, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'media')


# ---- PNG: a solid background with one solid rectangle ----
def png(name, w, h, bg, fg):
    rows = b''
    for y in range(h):
        row = bytearray(b'\x00')
        inside_y = h // 4 <= y < h * 3 // 4
        for x in range(w):
            row += bytes(fg if inside_y and w // 4 <= x < w * 3 // 4 else bg)
        rows += bytes(row)

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    data = (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(data)


# ---- WAV: tones (frequency, ms) one after another ----
def wav(name, notes):
    rate = 8000
    frames = bytearray()
    for freq, ms in notes:
        n = rate * ms // 1000
        for i in range(n):
            fade = min(1.0, i / 200.0, (n - i) / 200.0)
            frames.append(int(128 + 90 * fade * math.sin(2 * math.pi * freq * i / rate)))
    with wave.open(os.path.join(OUT, name), 'wb') as w:
        w.setnchannels(1)
        w.setsampwidth(1)
        w.setframerate(rate)
        w.writeframes(bytes(frames))


# ---- MP4: H.264 baseline, every macroblock I_PCM, one IDR frame per second ----
class Bits:
    def __init__(self):
        self.bits = []

    def u(self, n, v):
        for i in range(n - 1, -1, -1):
            self.bits.append((v >> i) & 1)

    def ue(self, v):
        v += 1
        self.u(v.bit_length() - 1, 0)
        self.u(v.bit_length(), v)

    def se(self, v):
        self.ue(2 * v - 1 if v > 0 else -2 * v)

    def align(self):
        while len(self.bits) % 8:
            self.bits.append(0)

    def trailing(self):
        self.bits.append(1)
        self.align()

    def nal(self, header):
        raw = bytes(int(''.join(map(str, self.bits[i:i + 8])), 2) for i in range(0, len(self.bits), 8))
        out, zeros = bytearray([header]), 0
        for b in raw:  # emulation prevention
            if zeros >= 2 and b <= 3:
                out.append(3)
                zeros = 0
            out.append(b)
            zeros = zeros + 1 if b == 0 else 0
        return bytes(out)


def box(kind, *parts):
    body = b''.join(parts)
    return struct.pack('>I', 8 + len(body)) + kind + body


def full(kind, version, flags, *parts):
    return box(kind, struct.pack('>I', (version << 24) | flags), *parts)


def mp4(name, w, h, colours):
    mbw, mbh = w // 16, h // 16
    b = Bits()
    b.u(8, 66); b.u(8, 0xC0); b.u(8, 10); b.ue(0)          # baseline, level 1.0, sps 0
    b.ue(0); b.ue(2); b.ue(1); b.u(1, 0)                     # frame_num bits 4, poc type 2, 1 ref
    b.ue(mbw - 1); b.ue(mbh - 1); b.u(1, 1); b.u(1, 1); b.u(1, 0); b.u(1, 0)
    b.trailing()
    sps = b.nal(0x67)
    b = Bits()
    b.ue(0); b.ue(0); b.u(1, 0); b.u(1, 0); b.ue(0); b.ue(0); b.ue(0); b.u(1, 0); b.u(2, 0)
    b.se(0); b.se(0); b.se(0); b.u(1, 1); b.u(1, 0); b.u(1, 0)
    b.trailing()
    pps = b.nal(0x68)
    samples = []
    for n, (y, cb, cr) in enumerate(colours):
        b = Bits()
        b.ue(0); b.ue(7); b.ue(0); b.u(4, 0); b.ue(n % 2)    # first mb, I slice, pps, frame_num, idr id
        b.u(1, 0); b.u(1, 0); b.se(0); b.ue(1)               # ref marking, qp delta, no deblocking
        for _ in range(mbw * mbh):
            b.ue(25)                                         # mb_type I_PCM
            b.align()
            for v in [y] * 256 + [cb] * 64 + [cr] * 64:
                b.u(8, v)
        b.trailing()
        nal = b.nal(0x65)
        samples.append(struct.pack('>I', len(nal)) + nal)
    dur = 1000 * len(samples)
    matrix = struct.pack('>9I', 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)
    avcc = box(b'avcC', bytes([1, sps[1], sps[2], sps[3], 0xFF, 0xE1]), struct.pack('>H', len(sps)), sps,
               b'\x01', struct.pack('>H', len(pps)), pps)
    avc1 = box(b'avc1', b'\x00' * 6, struct.pack('>H', 1), b'\x00' * 16, struct.pack('>HH', w, h),
               struct.pack('>II', 0x480000, 0x480000), b'\x00' * 4, struct.pack('>H', 1), b'\x00' * 32,
               struct.pack('>Hh', 0x18, -1), avcc)
    ftyp = box(b'ftyp', b'isom', struct.pack('>I', 512), b'isomiso2avc1mp41')

    def moov(offset):
        chunks = b''
        for s in samples:
            chunks += struct.pack('>I', offset)
            offset += len(s)
        stbl = box(b'stbl', full(b'stsd', 0, 0, struct.pack('>I', 1), avc1),
                   full(b'stts', 0, 0, struct.pack('>III', 1, len(samples), 1000)),
                   full(b'stsc', 0, 0, struct.pack('>IIII', 1, 1, 1, 1)),
                   full(b'stsz', 0, 0, struct.pack('>II', 0, len(samples)), b''.join(struct.pack('>I', len(s)) for s in samples)),
                   full(b'stco', 0, 0, struct.pack('>I', len(samples)), chunks))
        minf = box(b'minf', full(b'vmhd', 0, 1, b'\x00' * 8),
                   box(b'dinf', full(b'dref', 0, 0, struct.pack('>I', 1), full(b'url ', 0, 1))), stbl)
        mdia = box(b'mdia', full(b'mdhd', 0, 0, struct.pack('>IIIIHH', 0, 0, 1000, dur, 0x55C4, 0)),
                   full(b'hdlr', 0, 0, b'\x00' * 4, b'vide', b'\x00' * 12, b'VideoHandler\x00'), minf)
        tkhd = full(b'tkhd', 0, 3, struct.pack('>IIIII', 0, 0, 1, 0, dur), b'\x00' * 8,
                    struct.pack('>hhhH', 0, 0, 0, 0), matrix, struct.pack('>II', w << 16, h << 16))
        mvhd = full(b'mvhd', 0, 0, struct.pack('>IIIIIH', 0, 0, 1000, dur, 0x10000, 0x100), b'\x00' * 10,
                    matrix, b'\x00' * 24, struct.pack('>I', 2))
        return box(b'moov', mvhd, box(b'trak', tkhd, mdia))
    head = ftyp + moov(0)
    mdat_start = len(head) + 8
    data = ftyp + moov(mdat_start) + box(b'mdat', *samples)
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(data)


def main():
    os.makedirs(OUT, exist_ok=True)
    blue, green, orange, red, grey = (66, 133, 244), (52, 168, 83), (251, 140, 0), (219, 68, 55), (120, 120, 120)
    white, navy, cream = (255, 255, 255), (26, 35, 126), (255, 243, 224)
    for name, w, h, bg, fg in [
            ('homepage.png', 180, 320, navy, orange), ('org_logo.png', 64, 64, blue, white),
            ('cover_read.png', 120, 90, blue, white), ('cover_video.png', 120, 90, red, white),
            ('cover_song.png', 120, 90, orange, white), ('cover_exercise.png', 120, 90, green, white),
            ('topic_1.png', 160, 120, cream, blue), ('topic_2.png', 160, 120, cream, green),
            ('topic_3.png', 160, 120, cream, red), ('topic_4.png', 160, 120, cream, orange),
            ('page_1.png', 120, 160, white, blue), ('page_2.png', 120, 160, white, green),
            ('opt_a.png', 48, 48, white, red), ('opt_b.png', 48, 48, white, blue),
            ('song_cover.png', 96, 96, orange, navy),
            ('teacher_1.png', 48, 48, green, white), ('teacher_2.png', 48, 48, blue, white),
            ('teacher_3.png', 48, 48, grey, white), ('student_1.png', 48, 48, orange, white),
            ('student_2.png', 48, 48, red, white), ('student_3.png', 48, 48, navy, white),
            ('book_1.png', 160, 90, blue, cream), ('book_2.png', 160, 90, orange, cream),
            ('book_3.png', 160, 90, green, cream), ('tag_1.png', 48, 48, blue, cream),
            ('tag_2.png', 48, 48, orange, cream), ('icon_read.png', 48, 48, white, blue),
            ('icon_record.png', 48, 48, white, red), ('icon_song.png', 48, 48, white, orange),
            ('icon_exercise.png', 48, 48, white, green)]:
        png(name, w, h, bg, fg)
    for i, freq in enumerate([440, 494, 523, 587, 659, 698, 784, 880], 1):
        wav('tone_%d.wav' % i, [(freq, 1500)])
    wav('song.wav', [(523, 1000), (587, 1000), (659, 1000), (523, 1000)])
    wav('desc.wav', [(392, 600), (523, 600)])
    wav('comment.wav', [(659, 500), (784, 500), (880, 500)])
    wav('comment_q.wav', [(880, 700)])
    wav('reject.wav', [(330, 500), (262, 700)])
    for i, freq in enumerate([466, 554, 622], 1):
        wav('answer_%d.wav' % i, [(freq, 1400)])
    mp4('dub.mp4', 32, 32, [(81, 90, 240), (145, 54, 34), (41, 240, 110)])
    mp4('clip.mp4', 32, 32, [(170, 166, 16), (106, 202, 222)])
    mp4('song.mp4', 32, 32, [(210, 16, 146), (81, 90, 240), (145, 54, 34), (210, 16, 146)])
    mp4('answer_video.mp4', 32, 32, [(128, 128, 128), (200, 128, 128)])
    with open(os.path.join(OUT, 'student_1.1.apk'), 'wb') as f:  # the download of the latest version, a placeholder
        f.write(b'placeholder of the app package\n')
    with open(os.path.join(OUT, 'org.html'), 'w', encoding='utf-8') as f:
        f.write('<!DOCTYPE html>\n<html><head><meta charset="utf-8"><title>晨光外语学校</title></head>\n'
                '<body><h1>晨光外语学校</h1><p>欢迎来到学校首页（本地占位页面）。</p></body></html>\n')


if __name__ == '__main__':
    main()
