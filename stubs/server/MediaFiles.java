// Stands in for the app's back end and media host (not rebuilt here): placeholder images, audio,
// video, live streams and web pages, all made here on request (nothing is fetched).
package server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * /img/NAME.png: a small PNG of one colour taken from NAME (wall-* are portrait, the rest square).
 * /media/audio/NAME.wav: a two-second tone (8 kHz, 16-bit mono) whose pitch comes from NAME.
 * /media/video/NAME.mp4: a two-second H.264 (baseline, I_PCM) MP4 of one colour from NAME.
 * /media/live/NAME.m3u8: a live HLS playlist whose 2-second MPEG-TS segments follow the clock.
 * *.html, *.aspx: a plain page named after the file.
 */
final class MediaFiles {

    private static final int FPS = 2;
    private static final int SECONDS = 2;

    BackendServer.Response handle(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        String name = path.substring(path.lastIndexOf('/') + 1);
        String stem = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        if (lower.startsWith("/img/") && (lower.endsWith(".png") || lower.endsWith(".jpg"))) {
            boolean portrait = stem.toLowerCase(Locale.ROOT).startsWith("wall-");
            return new BackendServer.Response(200, "image/png", png(portrait ? 90 : 64, portrait ? 160 : 64, colour(stem)));
        }
        if (lower.startsWith("/media/audio/") && lower.endsWith(".wav")) {
            return new BackendServer.Response(200, "audio/wav", wav(stem));
        }
        if (lower.startsWith("/media/video/") && lower.endsWith(".mp4")) {
            return new BackendServer.Response(200, "video/mp4", mp4(colour(stem)));
        }
        if (lower.startsWith("/media/live/") && lower.endsWith(".m3u8")) {
            return BackendServer.Response.text(200, "application/vnd.apple.mpegurl", playlist(stem));
        }
        if (lower.startsWith("/media/live/") && lower.endsWith(".ts")) {
            int dash = stem.lastIndexOf('-');
            long sequence = dash < 0 ? 0 : Util.toInt(stem.substring(dash + 1), 0);
            String stream = dash < 0 ? stem : stem.substring(0, dash);
            return new BackendServer.Response(200, "video/mp2t", ts(colour(stream + sequence % 4), sequence));
        }
        return BackendServer.Response.notFound(path);
    }

    /** A plain page named after its file ("kumbh-sangam.html" is "Kumbh sangam"). */
    static BackendServer.Response page(String path, String query) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String stem = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        String title = stem.replace('-', ' ').replace('_', ' ').replace("%20", " ").trim();
        title = title.isEmpty() ? "Page" : Character.toUpperCase(title.charAt(0)) + title.substring(1);
        String extra = query == null || query.isEmpty() ? "" : "<p>" + Soap.escape(query.replace('&', ' ')) + "</p>";
        return BackendServer.Response.text(200, "text/html; charset=utf-8",
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                        + "<title>" + Soap.escape(title) + "</title></head><body><h2>" + Soap.escape(title) + "</h2>"
                        + extra + "<p>This page stands in for the app's web page of that name.</p></body></html>");
    }

    /** An RGB colour from a name, never too dark or too light. */
    static int[] colour(String name) {
        int h = Math.abs(name.toLowerCase(Locale.ROOT).hashCode());
        return new int[]{60 + h % 160, 60 + (h / 160) % 160, 60 + (h / 25600) % 160};
    }

    // ----- PNG ------------------------------------------------------------------------------------

    static byte[] png(int width, int height, int[] rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                boolean border = x < 2 || y < 2 || x >= width - 2 || y >= height - 2;
                for (int c = 0; c < 3; c++) {
                    raw.write(border ? rgb[c] * 3 / 4 : rgb[c]);
                }
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            packed.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteBuffer ihdr = ByteBuffer.allocate(13);
        ihdr.putInt(width).putInt(height).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        pngChunk(out, "IHDR", ihdr.array());
        pngChunk(out, "IDAT", packed.toByteArray());
        pngChunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ----- WAV ------------------------------------------------------------------------------------

    static byte[] wav(String name) {
        int rate = 8000;
        int samples = rate * SECONDS;
        double freq = 220 + Math.abs(name.hashCode()) % 440;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            double fade = Math.min(1.0, Math.min(i, samples - i) / (rate * 0.05));
            b.putShort((short) (Math.sin(2 * Math.PI * freq * i / rate) * 8000 * fade));
        }
        return b.array();
    }

    // ----- H.264 ----------------------------------------------------------------------------------

    private static final int W = 64;
    private static final int H = 64;

    /** Writes bits most significant first, with Exp-Golomb codes. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        void u(int bits, long value) {
            for (int i = bits - 1; i >= 0; i--) {
                current = (current << 1) | (int) ((value >> i) & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
        }

        void ue(int value) {
            long v = value + 1L;
            int len = 64 - Long.numberOfLeadingZeros(v);
            u(len - 1, 0);
            u(len, v);
        }

        void se(int value) {
            ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        boolean aligned() {
            return count == 0;
        }

        void align() {
            while (count != 0) {
                u(1, 0);
            }
        }

        /** rbsp_trailing_bits */
        byte[] finish() {
            u(1, 1);
            align();
            return out.toByteArray();
        }
    }

    /** A NAL unit: header byte and the payload with emulation prevention bytes. */
    private static byte[] nal(int refIdc, int type, byte[] rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write((refIdc << 5) | type);
        int zeros = 0;
        for (byte b : rbsp) {
            if (zeros >= 2 && (b & 0xff) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(b);
            zeros = b == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    private static byte[] sps() {
        Bits b = new Bits();
        b.u(8, 66);          // baseline
        b.u(8, 0xC0);        // constraint_set0/1
        b.u(8, 10);          // level 1.0
        b.ue(0);             // seq_parameter_set_id
        b.ue(0);             // log2_max_frame_num_minus4
        b.ue(2);             // pic_order_cnt_type
        b.ue(1);             // max_num_ref_frames
        b.u(1, 0);           // gaps_in_frame_num_value_allowed_flag
        b.ue(W / 16 - 1);
        b.ue(H / 16 - 1);
        b.u(1, 1);           // frame_mbs_only_flag
        b.u(1, 1);           // direct_8x8_inference_flag
        b.u(1, 0);           // frame_cropping_flag
        b.u(1, 0);           // vui_parameters_present_flag
        return nal(3, 7, b.finish());
    }

    private static byte[] pps() {
        Bits b = new Bits();
        b.ue(0);             // pic_parameter_set_id
        b.ue(0);             // seq_parameter_set_id
        b.u(1, 0);           // entropy_coding_mode_flag (CAVLC)
        b.u(1, 0);           // bottom_field_pic_order_in_frame_present_flag
        b.ue(0);             // num_slice_groups_minus1
        b.ue(0);             // num_ref_idx_l0_default_active_minus1
        b.ue(0);             // num_ref_idx_l1_default_active_minus1
        b.u(1, 0);           // weighted_pred_flag
        b.u(2, 0);           // weighted_bipred_idc
        b.se(0);             // pic_init_qp_minus26
        b.se(0);             // pic_init_qs_minus26
        b.se(0);             // chroma_qp_index_offset
        b.u(1, 0);           // deblocking_filter_control_present_flag
        b.u(1, 0);           // constrained_intra_pred_flag
        b.u(1, 0);           // redundant_pic_cnt_present_flag
        return nal(3, 8, b.finish());
    }

    /** An IDR picture of one colour, every macroblock I_PCM. */
    private static byte[] idr(int[] rgb) {
        int y = clampSample(16 + (66 * rgb[0] + 129 * rgb[1] + 25 * rgb[2] + 128) / 256);
        int cb = clampSample(128 + (-38 * rgb[0] - 74 * rgb[1] + 112 * rgb[2] + 128) / 256);
        int cr = clampSample(128 + (112 * rgb[0] - 94 * rgb[1] - 18 * rgb[2] + 128) / 256);
        Bits b = new Bits();
        b.ue(0);             // first_mb_in_slice
        b.ue(7);             // slice_type I (all slices)
        b.ue(0);             // pic_parameter_set_id
        b.u(4, 0);           // frame_num
        b.ue(0);             // idr_pic_id
        b.u(1, 0);           // no_output_of_prior_pics_flag
        b.u(1, 0);           // long_term_reference_flag
        b.se(0);             // slice_qp_delta
        for (int mb = 0; mb < (W / 16) * (H / 16); mb++) {
            b.ue(25);        // mb_type I_PCM
            b.align();       // pcm_alignment_zero_bit
            for (int i = 0; i < 256; i++) {
                b.u(8, y);
            }
            for (int i = 0; i < 64; i++) {
                b.u(8, cb);
            }
            for (int i = 0; i < 64; i++) {
                b.u(8, cr);
            }
        }
        return nal(3, 5, b.finish());
    }

    /** A P picture that repeats the previous one (every macroblock skipped). */
    private static byte[] skipFrame(int frameNum) {
        Bits b = new Bits();
        b.ue(0);             // first_mb_in_slice
        b.ue(5);             // slice_type P (all slices)
        b.ue(0);             // pic_parameter_set_id
        b.u(4, frameNum & 15);
        b.u(1, 0);           // num_ref_idx_active_override_flag
        b.u(1, 0);           // ref_pic_list_modification_flag_l0
        b.u(1, 0);           // adaptive_ref_pic_marking_mode_flag
        b.se(0);             // slice_qp_delta
        b.ue((W / 16) * (H / 16)); // mb_skip_run
        return nal(1, 1, b.finish());
    }

    private static int clampSample(int v) {
        return Math.max(1, Math.min(254, v));
    }

    /** The frames of a clip: the IDR first, then skipped frames. */
    private static List<byte[]> frames(int[] rgb) {
        List<byte[]> frames = new ArrayList<>();
        frames.add(idr(rgb));
        for (int i = 1; i < FPS * SECONDS; i++) {
            frames.add(skipFrame(i));
        }
        return frames;
    }

    // ----- MP4 ------------------------------------------------------------------------------------

    private static byte[] box(String type, byte[]... parts) {
        int size = 8;
        for (byte[] p : parts) {
            size += p.length;
        }
        ByteBuffer b = ByteBuffer.allocate(size);
        b.putInt(size).put(type.getBytes(StandardCharsets.US_ASCII));
        for (byte[] p : parts) {
            b.put(p);
        }
        return b.array();
    }

    private static byte[] fullBox(String type, int version, int flags, byte[]... parts) {
        byte[][] all = new byte[parts.length + 1][];
        all[0] = ByteBuffer.allocate(4).putInt((version << 24) | flags).array();
        System.arraycopy(parts, 0, all, 1, parts.length);
        return box(type, all);
    }

    private static byte[] ints(int... values) {
        ByteBuffer b = ByteBuffer.allocate(values.length * 4);
        for (int v : values) {
            b.putInt(v);
        }
        return b.array();
    }

    private static final int[] MATRIX = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};

    static byte[] mp4(int[] rgb) {
        byte[] sps = sps();
        byte[] pps = pps();
        List<byte[]> samples = new ArrayList<>();
        for (byte[] frame : frames(rgb)) {
            samples.add(ByteBuffer.allocate(4 + frame.length).putInt(frame.length).put(frame).array());
        }
        int timescale = 1000;
        int delta = timescale / FPS;
        int duration = delta * samples.size();
        byte[] ftyp = box("ftyp", "isom".getBytes(StandardCharsets.US_ASCII), ints(0x200),
                "isomiso2avc1mp41".getBytes(StandardCharsets.US_ASCII));

        ByteBuffer avcc = ByteBuffer.allocate(11 + sps.length + pps.length);
        avcc.put((byte) 1).put(sps[1]).put(sps[2]).put(sps[3]).put((byte) 0xFF).put((byte) 0xE1)
                .putShort((short) sps.length).put(sps).put((byte) 1).putShort((short) pps.length).put(pps);
        ByteBuffer entry = ByteBuffer.allocate(78);
        entry.put(new byte[6]).putShort((short) 1).put(new byte[16]).putShort((short) W).putShort((short) H)
                .putInt(0x00480000).putInt(0x00480000).putInt(0).putShort((short) 1).put(new byte[32])
                .putShort((short) 0x0018).putShort((short) -1);
        byte[] stsd = fullBox("stsd", 0, 0, ints(1), box("avc1", entry.array(), box("avcC", avcc.array())));
        byte[] stts = fullBox("stts", 0, 0, ints(1, samples.size(), delta));
        byte[] stss = fullBox("stss", 0, 0, ints(1, 1));
        byte[] stsc = fullBox("stsc", 0, 0, ints(1, 1, samples.size(), 1));
        int[] sizes = new int[samples.size() + 2];
        sizes[0] = 0;
        sizes[1] = samples.size();
        for (int i = 0; i < samples.size(); i++) {
            sizes[i + 2] = samples.get(i).length;
        }
        byte[] stsz = fullBox("stsz", 0, 0, ints(sizes));
        byte[] moov = null;
        for (int pass = 0; pass < 2; pass++) {
            int offset = ftyp.length + (moov == null ? 0 : moov.length) + 8;
            byte[] stco = fullBox("stco", 0, 0, ints(1, offset));
            byte[] stbl = box("stbl", stsd, stts, stss, stsc, stsz, stco);
            byte[] dinf = box("dinf", fullBox("dref", 0, 0, ints(1), fullBox("url ", 0, 1)));
            byte[] vmhd = fullBox("vmhd", 0, 1, new byte[8]);
            byte[] minf = box("minf", vmhd, dinf, stbl);
            byte[] hdlr = fullBox("hdlr", 0, 0, ints(0), "vide".getBytes(StandardCharsets.US_ASCII), new byte[12],
                    "VideoHandler\0".getBytes(StandardCharsets.US_ASCII));
            byte[] mdhd = fullBox("mdhd", 0, 0, ints(0, 0, timescale, duration), new byte[]{0x55, (byte) 0xC4, 0, 0});
            byte[] mdia = box("mdia", mdhd, hdlr, minf);
            byte[] tkhd = fullBox("tkhd", 0, 3, ints(0, 0, 1, 0, duration, 0, 0), ints(0, 0), ints(MATRIX), ints(W << 16, H << 16));
            byte[] trak = box("trak", tkhd, mdia);
            byte[] mvhd = fullBox("mvhd", 0, 0, ints(0, 0, timescale, duration, 0x00010000), new byte[]{1, 0, 0, 0},
                    ints(0, 0), ints(MATRIX), new byte[24], ints(2));
            moov = box("moov", mvhd, trak);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(ftyp);
        out.writeBytes(moov);
        int mdatSize = 8;
        for (byte[] s : samples) {
            mdatSize += s.length;
        }
        out.writeBytes(ints(mdatSize));
        out.writeBytes("mdat".getBytes(StandardCharsets.US_ASCII));
        for (byte[] s : samples) {
            out.writeBytes(s);
        }
        return out.toByteArray();
    }

    // ----- HLS / MPEG-TS --------------------------------------------------------------------------

    /** A live playlist: the three newest 2-second segments by the clock. */
    private static String playlist(String stem) {
        long now = System.currentTimeMillis() / 1000 / SECONDS;
        StringBuilder m = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SECONDS
                + "\n#EXT-X-MEDIA-SEQUENCE:" + (now - 2) + "\n");
        for (long s = now - 2; s <= now; s++) {
            m.append("#EXTINF:").append(SECONDS).append(".0,\n").append(stem).append('-').append(s).append(".ts\n");
        }
        return m.toString();
    }

    private static final int VIDEO_PID = 0x100;
    private static final int PMT_PID = 0x1000;

    /** One MPEG-TS segment: PAT, PMT and the clip's frames as PES packets (Annex B, with PTS). */
    static byte[] ts(int[] rgb, long sequence) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] cc = new int[0x2000];
        byte[] pat = section(0x00, new byte[]{0x00, 0x01, (byte) (0xE0 | PMT_PID >> 8), (byte) PMT_PID});
        tsPackets(out, 0, pat, true, -1, cc);
        byte[] pmt = section(0x02, new byte[]{(byte) (0xE0 | VIDEO_PID >> 8), (byte) VIDEO_PID, (byte) 0xF0, 0x00,
                0x1B, (byte) (0xE0 | VIDEO_PID >> 8), (byte) VIDEO_PID, (byte) 0xF0, 0x00});
        tsPackets(out, PMT_PID, pmt, true, -1, cc);
        List<byte[]> frames = frames(rgb);
        long base = 90000L * SECONDS * sequence + 90000L;
        for (int i = 0; i < frames.size(); i++) {
            ByteArrayOutputStream es = new ByteArrayOutputStream();
            es.writeBytes(new byte[]{0, 0, 0, 1, 0x09, (byte) 0xF0});
            if (i == 0) {
                es.writeBytes(new byte[]{0, 0, 0, 1});
                es.writeBytes(sps());
                es.writeBytes(new byte[]{0, 0, 0, 1});
                es.writeBytes(pps());
            }
            es.writeBytes(new byte[]{0, 0, 0, 1});
            es.writeBytes(frames.get(i));
            long pts = (base + 90000L / FPS * i) & 0x1FFFFFFFFL;
            byte[] body = es.toByteArray();
            ByteBuffer pes = ByteBuffer.allocate(14 + body.length);
            pes.put(new byte[]{0, 0, 1, (byte) 0xE0}).putShort((short) 0).put((byte) 0x80).put((byte) 0x80).put((byte) 5);
            pes.put((byte) (0x21 | ((pts >> 29) & 0x0E))).putShort((short) (((pts >> 14) & 0xFFFE) | 1))
                    .putShort((short) (((pts << 1) & 0xFFFE) | 1));
            pes.put(body);
            tsPackets(out, VIDEO_PID, pes.array(), false, i == 0 ? (pts - 9000) & 0x1FFFFFFFFL : -1, cc);
        }
        return out.toByteArray();
    }

    /** A PSI section (PAT is table 0, PMT table 2) after a pointer field, with its CRC. */
    private static byte[] section(int tableId, byte[] body) {
        int length = 5 + body.length + 4;
        ByteBuffer b = ByteBuffer.allocate(1 + 3 + length);
        b.put((byte) 0).put((byte) tableId).putShort((short) (0xB000 | length))
                .putShort((short) 1).put((byte) 0xC1).put((byte) 0).put((byte) 0).put(body);
        b.putInt(crc32Mpeg(java.util.Arrays.copyOfRange(b.array(), 1, 1 + 3 + length - 4), 3 + length - 4));
        return b.array();
    }

    private static int crc32Mpeg(byte[] data, int length) {
        int crc = 0xFFFFFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xff) << 24;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        return crc;
    }

    /** Splits a payload into 188-byte packets; the first carries PUSI (and the PCR for video). */
    private static void tsPackets(ByteArrayOutputStream out, int pid, byte[] payload, boolean psi, long pcr, int[] cc) {
        int pos = 0;
        boolean first = true;
        while (pos < payload.length) {
            byte[] packet = new byte[188];
            packet[0] = 0x47;
            packet[1] = (byte) ((first ? 0x40 : 0) | (pid >> 8));
            packet[2] = (byte) pid;
            int headerEnd = 4;
            boolean withPcr = first && pcr >= 0;
            int adaptation = withPcr ? 8 : 0;   // length byte + flags + 6 PCR bytes
            int room = 184 - adaptation;
            int take = Math.min(room, payload.length - pos);
            int stuffing = room - take;
            if (psi && stuffing > 0) {
                System.arraycopy(payload, pos, packet, 4, take);
                java.util.Arrays.fill(packet, 4 + take, 188, (byte) 0xFF);
                packet[3] = (byte) (0x10 | (cc[pid]++ & 0x0F));
                out.writeBytes(packet);
                return;
            }
            if (withPcr || stuffing > 0) {
                int afLength = adaptation + stuffing;           // total adaptation field bytes incl. its length byte
                if (afLength == 1) {
                    packet[4] = 0;
                } else {
                    packet[4] = (byte) (afLength - 1);
                    packet[5] = (byte) (withPcr ? 0x10 : 0x00);
                    int p = 6;
                    if (withPcr) {
                        long base = pcr;
                        packet[p++] = (byte) (base >> 25);
                        packet[p++] = (byte) (base >> 17);
                        packet[p++] = (byte) (base >> 9);
                        packet[p++] = (byte) (base >> 1);
                        packet[p++] = (byte) (((base & 1) << 7) | 0x7E);
                        packet[p++] = 0;
                    }
                    while (p < 4 + afLength) {
                        packet[p++] = (byte) 0xFF;
                    }
                }
                headerEnd = 4 + afLength;
                packet[3] = (byte) (0x30 | (cc[pid]++ & 0x0F));
            } else {
                packet[3] = (byte) (0x10 | (cc[pid]++ & 0x0F));
            }
            System.arraycopy(payload, pos, packet, headerEnd, take);
            pos += take;
            first = false;
            out.writeBytes(packet);
        }
    }
}
