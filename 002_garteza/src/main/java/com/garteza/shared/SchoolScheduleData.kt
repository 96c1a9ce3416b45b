/*
 * Supplies the built-in content a school display starts with: ticker lines, announcement cards,
 * staff profiles and a Monday-to-Friday timetable. It all sits in one Kotlin object, so each list
 * is built once, on first access to the object, and the same read-only lists then go to every
 * caller. Only the timetable does work while it is built. Each lesson slot calls assign, which
 * reads ProtocolConstants.CLASS_NAMES and turns a row of positional teacher codes into a
 * class-to-code map. That read happens during the object's initialization, so CLASS_NAMES must be
 * ready by then, and its order decides which class gets which code in every lesson row.
 */
package com.garteza.shared

/**
 * The timetable keeps a fixed shape that callers can rely on. Slot ids are a three-letter day
 * prefix followed by "_0" for the morning activity, "_1" to "_9" for lessons and "_b1"/"_b2" for
 * breaks; Friday adds "jum_sholat" and "jum_pramuka". Monday to Thursday each run from minute 390
 * to 880 with nine lessons. Friday has only five lessons, a 90-minute prayer block from 660 to
 * 750, and a final extracurricular slot that ends at 870. Each duty-teacher string is separate
 * text, and four of the five differ from the profile name in spacing, for example "S. Pd" against
 * "S.Pd".
 */
object SchoolScheduleData {
    /**
     * Four ticker strings, each a single line whose items are joined by a bullet with a space on
     * each side. The second and third repeat the morning-program and extracurricular facts that
     * the announcements and timetable labels also carry. Nothing here derives one from another, so
     * changing an activity means editing each of those places.
     */
    val defaultScrollingTexts = listOf(
        "Selamat datang di SEKOLAH TELADAN NUSA • Tahun Pelajaran 2026 - 2027 • Jalan Mawar Raya 1, Kota Contoh 10000.",
        "Program Pagi 06.30 - 07.10 WIB: Senin Upacara Bendera • Selasa English Day • Rabu Sholat Dhuha • Kamis Literasi • Jumat Yasin & Doa Harian.",
        "Jumat Pukul 13.00 WIB: Kegiatan Ekstrakurikuler Pramuka Wajib Kelas 7, 8, dan 9. Pastikan atribut lengkap dan rapi.",
        "Informasi resmi sekolah dapat diakses melalui www.sekolah.example atau email info@sekolah.example. Jaga kebersihan dan ketertiban lingkungan sekolah!"
    )

    /**
     * Each announcement passes three strings by position: a short upper-case heading, a title
     * line, and a detail line that may join several items with bullets. The first card lists the
     * same five morning activities, in the same Monday-to-Friday order, that appear as
     * MORNING_ACTIVITY labels in defaultSchedules, so a change to one needs the same change in the
     * other.
     */
    val defaultAnnouncements = listOf(
        SchoolAnnouncement("PROGRAM PAGI", "Pembiasaan Karakter 06.30 - 07.10 WIB", "Senin: Upacara • Selasa: English Day • Rabu: Sholat Dhuha • Kamis: Literasi • Jumat: Yasin & Doa Harian"),
        SchoolAnnouncement("EKSTRAKURIKULER", "Pramuka Wajib Setiap Hari Jumat", "Diikuti seluruh siswa Kelas 7, 8, dan 9 setelah Sholat Jumat / Keputrian & Istirahat siang."),
        SchoolAnnouncement("AKADEMIK", "Kurikulum Tahun Pelajaran 2026 - 2027", "9 Rombongan Belajar (7A–7C, 8A–8C, 9A–9C) • Plt. Kepala Sekolah: Ratna Sari, S.Pd. MM"),
        SchoolAnnouncement("KONTAK RESMI", "Sekolah Teladan Nusa — Lembaga Pendidikan Bina Karya", "Website: www.sekolah.example • Email: info@sekolah.example")
    )

    /**
     * Each profile passes eleven strings by position: an id, a code, the display name, a role
     * line, a subject line, a free-text class list, an education line, a duty day, a motto, a
     * biography and a photo path. The ids run from "guru_02" to "guru_22" and are all distinct,
     * but the code is not unique: "STAF" appears five times and one row uses "PIKET". The duty day
     * is a day name for five profiles and "-" for the rest. Class lists mix ranges such as "7A–7C"
     * with comma lists, so they follow no single format.
     */
    val defaultTeachers = listOf(
        TeacherProfile("guru_02", "2", "Ratna Sari, S.Pd. MM", "Plt. Kepala Sekolah • Guru Matematika", "Matematika (Kelas 7C, 9A, 9B, 9C)", "7C, 9A, 9B, 9C", "S2 Manajemen (MM) • S1 Pendidikan Matematika", "-", "Disiplin, berprestasi, dan berakhlak mulia menuju generasi unggul.", "Menjabat sebagai Plt. Kepala Sekolah Sekolah Teladan Nusa sekaligus mengampu mata pelajaran Matematika untuk kelas 7C dan jenjang kelas 9. Berkomitmen membangun budaya belajar yang tertib, kolaboratif, dan berorientasi pada penguatan numerasi serta karakter siswa.", "photos/guru_02_ratna_sari.jpg"),
        TeacherProfile("guru_03", "3", "Budi Santoso, SE", "Guru Ilmu Pengetahuan Sosial", "IPS Terpadu (Kelas 8 & 9)", "8A, 8B, 8C, 9A, 9B, 9C", "S1 Ekonomi (SE)", "-", "Memahami masyarakat untuk membangun masa depan yang bijak.", "Pengajar mata pelajaran IPS untuk seluruh kelas 8 dan 9 di Sekolah Teladan Nusa. Membawa pendekatan kontekstual dalam mempelajari ekonomi, sejarah, geografi, dan dinamika sosial agar siswa mampu berpikir kritis terhadap fenomena sekitar.", "photos/guru_03_budi_santoso.jpg"),
        TeacherProfile("guru_04", "4", "Citra Dewi", "Guru Seni Budaya & Prakarya", "Seni Rupa (7–9) & Prakarya (8–9)", "7A–7C, 8A–8C, 9A–9C", "Pendidikan Seni Rupa & Keterampilan", "-", "Setiap anak memiliki ruang kreasi yang unik untuk berkarya.", "Membimbing kreativitas siswa Sekolah Teladan Nusa melalui mata pelajaran Seni Rupa (kode 4S) di seluruh tingkat kelas serta Prakarya (kode 4) untuk kelas 8 dan 9. Aktif mendorong siswa mengekspresikan ide melalui karya visual dan kerajinan tangan.", "photos/guru_04_citra_dewi.jpg"),
        TeacherProfile("guru_05", "5", "Dra. Dewi Anggraini", "Guru Bahasa Indonesia • Piket Jumat", "Bahasa Indonesia (Kelas 7 & 9)", "7A, 7B, 7C, 9A, 9B, 9C", "S1 Pendidikan Bahasa & Sastra Indonesia", "Jumat", "Bahasa yang santun mencerminkan kejernihan pikiran.", "Guru senior Bahasa Indonesia yang mengajar kelas 7 dan kelas 9 serta bertugas sebagai Guru Piket setiap hari Jumat. Menekankan keterampilan literasi, membaca kritis, serta penulisan karya sastra dan teks ilmiah remaja.", "photos/guru_05_dewi_anggraini.jpg"),
        TeacherProfile("guru_06", "6", "Eka Putri, S.Pd", "Guru PKN & IPS", "PKN (Kelas 9) & IPS (Kelas 7)", "7A, 7B, 7C, 9A, 9B, 9C", "S1 Pendidikan", "-", "Cerdas intelektual, tangguh kebangsaan, dan peduli sesama.", "Mengampu Pendidikan Pancasila dan Kewarganegaraan kelas 9 (kode 6P) serta IPS kelas 7 (kode 6). Aktif menanamkan nilai toleransi, kesadaran berkonstitusi, serta wawasan sosial sejak tahun pertama siswa di Sekolah Teladan Nusa.", "photos/guru_06_eka_putri.jpg"),
        TeacherProfile("guru_07", "7", "Fajar Hidayat, S.Ag", "Guru PAI & BTQ", "PAI (Kelas 7–9) & BTQ (Kelas 8–9)", "7A–7C, 8A–8C, 9A–9C", "S1 Pendidikan Agama Islam (S.Ag)", "-", "Ilmu yang berkah berawal dari adab dan cinta Al-Qur'an.", "Mengajar Pendidikan Agama Islam untuk seluruh kelas 7–9 (kode 7) serta Baca Tulis Al-Qur'an untuk kelas 8 dan 9 (kode 7B). Turut membina kegiatan keagamaan sekolah seperti Sholat Dhuha, Yasinan Jumat, dan pembinaan akhlak siswa.", ""),
        TeacherProfile("guru_08", "8", "Gilang Pratama", "Guru Pendidikan Jasmani & Olahraga", "PJOK / Olahraga (Kelas 7–9)", "7A–7C, 8A–8C, 9A–9C", "Pendidikan Jasmani, Kesehatan & Rekreasi", "-", "Tubuh yang bugar menopang semangat belajar yang tinggi.", "Pembimbing mata pelajaran Olahraga (PJOK) untuk seluruh kelas 7, 8, dan 9. Mengembangkan sportivitas, kebugaran jasmani, kerja sama tim, dan kedisiplinan siswa melalui aktivitas atletik serta permainan beregu.", "photos/guru_08_gilang_pratama.jpg"),
        TeacherProfile("guru_09", "9", "Hana Safitri, S.Pd. MM", "Guru Bahasa Inggris", "Bahasa Inggris (Kelas 7–9)", "7A–7C, 8A–8C, 9A–9C", "S2 Manajemen (MM) • S1 Pendidikan Bahasa Inggris", "-", "Speak with confidence, learn without boundaries.", "Mengampu mata pelajaran Bahasa Inggris di seluruh jenjang kelas 7, 8, dan 9 sekaligus mendukung program pembiasaan English Day setiap hari Selasa pagi. Mendorong siswa percaya diri berkomunikasi aktif secara lisan maupun tulisan.", "photos/guru_09_hana_safitri.jpg"),
        TeacherProfile("guru_10", "10", "Indah Permata, S.Pd", "Guru Bimbingan Konseling • Piket Rabu", "Bimbingan & Konseling (Kelas 7–9)", "7A–7C, 8A–8C, 9A–9C", "S1 Bimbingan dan Konseling", "Rabu", "Mendengar dengan empati, membimbing dengan sepenuh hati.", "Bertugas sebagai Guru Bimbingan Konseling (BK) bagi seluruh siswa kelas 7–9 dan koordinator Piket hari Rabu. Mendampingi perkembangan pribadi, sosial, kedisiplinan, serta perencanaan studi lanjut bagi siswa Sekolah Teladan Nusa.", "photos/guru_10_indah_permata.jpg"),
        TeacherProfile("guru_11", "11", "Joko Susilo, SP", "Guru Ilmu Pengetahuan Alam", "IPA Terpadu (Kelas 7)", "7A, 7B, 7C", "S1 Pertanian / Sains (SP)", "-", "Mengamati alam adalah langkah awal memahami ilmu pengetahuan.", "Mengajar mata pelajaran IPA khusus untuk kelas 7 (7A, 7B, 7C). Mengajak siswa baru mengenal konsep dasar sains, biologi, dan fisika melalui pengamatan lingkungan serta eksperimen sederhana yang menyenangkan.", "photos/guru_11_joko_susilo.jpg"),
        TeacherProfile("guru_12", "12", "Kartika Ayu, S.Pd", "Guru Matematika • Piket Selasa", "Matematika (Kelas 7A, 7B & 8)", "7A, 7B, 8A, 8B, 8C", "S1 Pendidikan Matematika", "Selasa", "Matematika melatih logika, ketelitian, dan pantang menyerah.", "Pengampu mata pelajaran Matematika untuk kelas 7A, 7B, serta seluruh kelas 8, dan bertugas sebagai Guru Piket hari Selasa. Menyajikan materi logika dan aljabar secara bertahap agar mudah dipahami setiap siswa.", "photos/guru_12_kartika_ayu.jpg"),
        TeacherProfile("guru_13", "13", "Lukman Hakim, S.Pd", "Guru PKN & BTQ", "PKN (Kelas 7 & 8) & BTQ (Kelas 7)", "7A, 7B, 7C, 8A, 8B, 8C", "S1 Pendidikan", "-", "Karakter religius dan jiwa kebangsaan berjalan beriringan.", "Mengajar PKN untuk kelas 7 dan 8 (kode 13) serta Baca Tulis Al-Qur'an untuk kelas 7 (kode 13B). Berperan aktif membentuk fondasi karakter disiplin, etika beragama, dan kepedulian sosial siswa sejak kelas awal.", "photos/guru_13_lukman_hakim.jpg"),
        TeacherProfile("guru_14", "14", "Mulyadi, S.Kom", "Guru TIK / Informatika", "TIK / Informatika (Kelas 7–9)", "7A–7C, 8A–8C, 9A–9C", "S1 Ilmu Komputer / Teknik Informatika (S.Kom)", "-", "Teknologi adalah alat berkarya bagi pelajar yang bijak dan kreatif.", "Mengajar Teknologi Informasi dan Komunikasi (TIK) untuk seluruh kelas 7, 8, dan 9. Membekali siswa keterampilan literasi digital, produktivitas perkantoran, berpikir komputasional, serta etika berinternet yang sehat.", "photos/guru_14_mulyadi.jpg"),
        TeacherProfile("guru_15", "15", "Nanda Saputra, S.Pd", "Guru IPA • Piket Senin", "IPA Terpadu (Kelas 8 & 9)", "8A, 8B, 8C, 9A, 9B, 9C", "S1 Pendidikan IPA / Sains", "Senin", "Rasa ingin tahu adalah kunci utama penemuan ilmiah.", "Mengampu mata pelajaran IPA kelas 8 dan 9 serta bertugas sebagai Guru Piket hari Senin. Membimbing siswa mempersiapkan ujian akhir dan memahami konsep fisika, kimia, serta biologi secara terintegrasi.", "photos/guru_15_nanda_saputra.jpg"),
        TeacherProfile("guru_16", "16", "Oktavia Rahayu, S.Pd., Gr", "Guru Bahasa Indonesia & Prakarya", "Bhs. Indonesia (Kelas 8) & Prakarya (Kelas 7)", "7A, 7B, 7C, 8A, 8B, 8C", "S1 Pendidikan Bahasa Indonesia • Pendidikan Profesi Guru (Gr)", "-", "Berkarya dengan kata, berinovasi dengan tangan terampil.", "Guru bersertifikasi pendidik (Gr) yang mengampu Bahasa Indonesia kelas 8 (kode 16) dan Prakarya kelas 7 (kode 16P). Mengintegrasikan keterampilan komunikasi berbahasa Indonesia yang baik dengan proyek prakarya kreatif.", "photos/guru_16_oktavia_rahayu.jpg"),
        TeacherProfile("guru_17", "PIKET", "Putra Wijaya, S.Kom", "Guru Piket Kamis • Pembina IT", "Koordinator Piket Hari Kamis", "Seluruh Kelas (Piket Kamis)", "S1 Ilmu Komputer (S.Kom)", "Kamis", "Ketertiban hari ini adalah kelancaran belajar bersama.", "Bertugas sebagai koordinator Guru Piket setiap hari Kamis di Sekolah Teladan Nusa. Memastikan kelancaran kegiatan Literasi pagi, ketertiban kelas, serta mendukung layanan operasional dan teknologi sekolah.", ""),
        TeacherProfile("guru_18", "STAF", "Rahmat Setiawan", "Pendidik & Tenaga Kependidikan", "Pembinaan & Layanan Sekolah", "Sekolah Teladan Nusa", "Tenaga Pendidik / Kependidikan", "-", "Melayani pendidikan dengan ketulusan dan tanggung jawab.", "Bagian dari keluarga besar pendidik dan tenaga kependidikan Sekolah Teladan Nusa. Berperan mendukung kelancaran kegiatan belajar mengajar, administrasi, serta pendampingan kegiatan siswa sehari-hari.", "photos/guru_18_rahmat_setiawan.jpg"),
        TeacherProfile("guru_19", "STAF", "Slamet Riyadi", "Tenaga Kependidikan", "Operasional & Tata Usaha Sekolah", "Sekolah Teladan Nusa", "Tenaga Kependidikan", "-", "Lingkungan sekolah yang tertib mendukung prestasi siswa.", "Anggota tim tenaga kependidikan Sekolah Teladan Nusa yang membantu menjaga kelancaran fasilitas, layanan sekolah, dan kenyamanan suasana belajar bagi seluruh warga sekolah.", "photos/guru_19_slamet_riyadi.jpg"),
        TeacherProfile("guru_20", "STAF", "Teguh Wibowo", "Tenaga Kependidikan", "Layanan & Sarana Prasarana Sekolah", "Sekolah Teladan Nusa", "Tenaga Kependidikan", "-", "Bekerja ikhlas demi kenyamanan lingkungan belajar.", "Tenaga kependidikan Sekolah Teladan Nusa yang berdedikasi menjaga sarana prasarana serta mendukung kelancaran seluruh agenda harian dan kegiatan sekolah.", "photos/guru_20_teguh_wibowo.jpg"),
        TeacherProfile("guru_21", "STAF", "Umar Faruq", "Tenaga Kependidikan", "Operasional & Dukungan Sekolah", "Sekolah Teladan Nusa", "Tenaga Kependidikan", "-", "Kebersamaan dan kepedulian adalah kekuatan sekolah.", "Bagian dari tim pendukung operasional Sekolah Teladan Nusa yang senantiasa siap membantu kelancaran aktivitas guru, siswa, dan berbagai program sekolah.", "photos/guru_21_umar_faruq.jpg"),
        TeacherProfile("guru_22", "STAF", "Yusuf Ramadhan", "Tenaga Kependidikan", "Layanan Lingkungan & Fasilitas Sekolah", "Sekolah Teladan Nusa", "Tenaga Kependidikan", "-", "Sekolah bersih, aman, dan nyaman untuk semua.", "Tenaga kependidikan Sekolah Teladan Nusa yang turut menjaga kerapian, keamanan, dan kesiapan fasilitas kelas agar pembelajaran berlangsung kondusif setiap hari.", "photos/guru_22_yusuf_ramadhan.jpg")
    )

    // Pairs each class in CLASS_NAMES order with the teacher code at the same position.
    private fun assign(vararg codes: String): Map<String, String> {
        // Built with mutableMapOf, which keeps insertion order, so iterating the result visits
        // classes in CLASS_NAMES order. It is returned under the read-only Map type, and each call
        // creates a new map, so no two slots share one instance.
        val map = mutableMapOf<String, String>()
        // The loop runs over class names rather than codes, so the size of CLASS_NAMES sets the
        // map size. Codes past the last class are dropped. Fewer codes than classes makes
        // codes[index] throw an ArrayIndexOutOfBoundsException while the object initializes. Every
        // call below passes nine codes. If a class name appears twice in CLASS_NAMES, the code at
        // the later position overwrites the earlier one.
        ProtocolConstants.CLASS_NAMES.forEachIndexed { index, className ->
            map[className] = codes[index]
        }
        // For example, the row for "sen_1" gives the first class in CLASS_NAMES the code "12", the
        // second "10" and the ninth "8". Codes are stored as written, including suffixed forms
        // such as "4S", "6P", "7B", "13B" and "16P". None of these equals any profile's code
        // field, whose values are plain numbers, "PIKET" or "STAF", although several biographies
        // mention the suffixed codes. An exact-equality lookup from a slot code to a profile
        // therefore finds nothing for them.
        return map
    }

    /**
     * ScheduleSlot takes, by position, an id, a SlotType, a lesson number or null, a label, the
     * time range as shown, start and end as minutes since midnight, and, for lessons only, a
     * class-to-code map. For example, "06.30 - 07.10" becomes 6×60+30 = 390 to 7×60+10 = 430.
     * Within each day the slots are in time order and contiguous, with each end equal to the next
     * start, so a start <= minute < end test meets no gaps. Lessons last 40 minutes, the morning
     * break 30, and the midday break 60 from Monday to Thursday.
     */
    val defaultSchedules = listOf(
        DaySchedule(
            day = DayOfWeekId.SENIN,
            piketTeacher = "Nanda Saputra, S. Pd",
            slots = listOf(
                ScheduleSlot("sen_0", SlotType.MORNING_ACTIVITY, null, "UPACARA BENDERA", "06.30 - 07.10", 390, 430),
                ScheduleSlot("sen_1", SlotType.LESSON, 1, "Jam 1", "07.10 - 07.50", 430, 470, assign("12", "10", "2", "9", "16", "13", "7", "3", "8")),
                ScheduleSlot("sen_2", SlotType.LESSON, 2, "Jam 2", "07.50 - 08.30", 470, 510, assign("12", "4S", "2", "9", "16", "13", "7", "3", "8")),
                ScheduleSlot("sen_3", SlotType.LESSON, 3, "Jam 3", "08.30 - 09.10", 510, 550, assign("13", "12", "4S", "14", "8", "7", "5", "9", "2")),
                ScheduleSlot("sen_b1", SlotType.BREAK, null, "ISTIRAHAT", "09.10 - 09.40", 550, 580),
                ScheduleSlot("sen_4", SlotType.LESSON, 4, "Jam 4", "09.40 - 10.20", 580, 620, assign("13", "12", "2", "14", "16", "4S", "7", "8", "5")),
                ScheduleSlot("sen_5", SlotType.LESSON, 5, "Jam 5", "10.20 - 11.00", 620, 660, assign("13", "12", "14", "16", "9", "7", "5", "8", "4")),
                ScheduleSlot("sen_6", SlotType.LESSON, 6, "Jam 6", "11.00 - 11.40", 660, 700, assign("8", "13B", "14", "16", "9", "7", "5", "2", "4")),
                ScheduleSlot("sen_b2", SlotType.BREAK, null, "ISHOMA", "11.40 - 12.40", 700, 760),
                ScheduleSlot("sen_7", SlotType.LESSON, 7, "Jam 7", "12.40 - 13.20", 760, 800, assign("13B", "9", "5", "7", "12", "16", "10", "4", "2")),
                ScheduleSlot("sen_8", SlotType.LESSON, 8, "Jam 8", "13.20 - 14.00", 800, 840, assign("13B", "9", "11", "7", "3", "16", "8", "4", "5")),
                ScheduleSlot("sen_9", SlotType.LESSON, 9, "Jam 9", "14.00 - 14.40", 840, 880, assign("4S", "13B", "11", "16", "3", "12", "8", "7", "5"))
            )
        ),
        DaySchedule(
            day = DayOfWeekId.SELASA,
            piketTeacher = "Kartika Ayu, S. Pd",
            slots = listOf(
                ScheduleSlot("sel_0", SlotType.MORNING_ACTIVITY, null, "ENGLISH DAY", "06.30 - 07.10", 390, 430),
                ScheduleSlot("sel_1", SlotType.LESSON, 1, "Jam 1", "07.10 - 07.50", 430, 470, assign("14", "9", "6", "3", "16", "15", "5", "2", "7")),
                ScheduleSlot("sel_2", SlotType.LESSON, 2, "Jam 2", "07.50 - 08.30", 470, 510, assign("14", "9", "6", "3", "16", "15", "5", "2", "7")),
                ScheduleSlot("sel_3", SlotType.LESSON, 3, "Jam 3", "08.30 - 09.10", 510, 550, assign("5", "11", "16P", "7B", "15", "9", "3", "6P", "10")),
                ScheduleSlot("sel_b1", SlotType.BREAK, null, "ISTIRAHAT", "09.10 - 09.40", 550, 580),
                ScheduleSlot("sel_4", SlotType.LESSON, 4, "Jam 4", "09.40 - 10.20", 580, 620, assign("5", "8", "16P", "7", "15", "9", "3", "14", "2")),
                ScheduleSlot("sel_5", SlotType.LESSON, 5, "Jam 5", "10.20 - 11.00", 620, 660, assign("6", "5", "7", "16", "9", "8", "3", "14", "15")),
                ScheduleSlot("sel_6", SlotType.LESSON, 6, "Jam 6", "11.00 - 11.40", 660, 700, assign("6", "5", "7", "16", "9", "8", "2", "10", "15")),
                ScheduleSlot("sel_b2", SlotType.BREAK, null, "ISHOMA", "11.40 - 12.40", 700, 760),
                ScheduleSlot("sel_7", SlotType.LESSON, 7, "Jam 7", "12.40 - 13.20", 760, 800, assign("11", "6", "5", "15", "8", "16", "2", "7", "9")),
                ScheduleSlot("sel_8", SlotType.LESSON, 8, "Jam 8", "13.20 - 14.00", 800, 840, assign("11", "14", "5", "15", "8", "16", "6P", "7", "9")),
                ScheduleSlot("sel_9", SlotType.LESSON, 9, "Jam 9", "14.00 - 14.40", 840, 880, assign("10", "14", "5", "8", "16", "15", "6P", "9", "7"))
            )
        ),
        DaySchedule(
            day = DayOfWeekId.RABU,
            piketTeacher = "Indah Permata, S. Pd",
            slots = listOf(
                ScheduleSlot("rab_0", SlotType.MORNING_ACTIVITY, null, "SHOLAT DHUHA", "06.30 - 07.10", 390, 430),
                ScheduleSlot("rab_1", SlotType.LESSON, 1, "Jam 1", "07.10 - 07.50", 430, 470, assign("16P", "5", "9", "4S", "13", "7B", "6P", "15", "3")),
                ScheduleSlot("rab_2", SlotType.LESSON, 2, "Jam 2", "07.50 - 08.30", 470, 510, assign("16P", "5", "9", "13", "7B", "14", "15", "6P", "3")),
                ScheduleSlot("rab_3", SlotType.LESSON, 3, "Jam 3", "08.30 - 09.10", 510, 550, assign("9", "16P", "5", "13", "7B", "14", "15", "6P", "4S")),
                ScheduleSlot("rab_b1", SlotType.BREAK, null, "ISTIRAHAT", "09.10 - 09.40", 550, 580),
                ScheduleSlot("rab_4", SlotType.LESSON, 4, "Jam 4", "09.40 - 10.20", 580, 620, assign("9", "7", "5", "13", "4", "8", "14", "15", "6P")),
                ScheduleSlot("rab_5", SlotType.LESSON, 5, "Jam 5", "10.20 - 11.00", 620, 660, assign("9", "7", "13B", "8", "4", "3", "14", "15", "5")),
                ScheduleSlot("rab_6", SlotType.LESSON, 6, "Jam 6", "11.00 - 11.40", 660, 700, assign("11", "16P", "13B", "8", "7", "12", "4S", "5", "14")),
                ScheduleSlot("rab_b2", SlotType.BREAK, null, "ISHOMA", "11.40 - 12.40", 700, 760),
                ScheduleSlot("rab_7", SlotType.LESSON, 7, "Jam 7", "12.40 - 13.20", 760, 800, assign("11", "7", "8", "16", "4S", "12", "15", "5", "14")),
                ScheduleSlot("rab_8", SlotType.LESSON, 8, "Jam 8", "13.20 - 14.00", 800, 840, assign("5", "12", "11", "4", "13", "16", "9", "3", "15")),
                ScheduleSlot("rab_9", SlotType.LESSON, 9, "Jam 9", "14.00 - 14.40", 840, 880, assign("5", "12", "11", "4", "13", "16", "9", "3", "15"))
            )
        ),
        DaySchedule(
            day = DayOfWeekId.KAMIS,
            piketTeacher = "Putra Wijaya, S. Kom",
            slots = listOf(
                ScheduleSlot("kam_0", SlotType.MORNING_ACTIVITY, null, "LITERASI", "06.30 - 07.10", 390, 430),
                ScheduleSlot("kam_1", SlotType.LESSON, 1, "Jam 1", "07.10 - 07.50", 430, 470, assign("9", "5", "13", "10", "12", "7B", "15", "2", "6P")),
                ScheduleSlot("kam_2", SlotType.LESSON, 2, "Jam 2", "07.50 - 08.30", 470, 510, assign("6", "5", "13", "12", "15", "3", "7B", "2", "9")),
                ScheduleSlot("kam_3", SlotType.LESSON, 3, "Jam 3", "08.30 - 09.10", 510, 550, assign("6", "13", "2", "12", "15", "3", "7B", "5", "9")),
                ScheduleSlot("kam_b1", SlotType.BREAK, null, "ISTIRAHAT", "09.10 - 09.40", 550, 580),
                ScheduleSlot("kam_4", SlotType.LESSON, 4, "Jam 4", "09.40 - 10.20", 580, 620, assign("7", "6", "2", "3", "12", "13", "15", "9", "5")),
                ScheduleSlot("kam_5", SlotType.LESSON, 5, "Jam 5", "10.20 - 11.00", 620, 660, assign("7", "6", "13", "3", "12", "10", "2", "9", "5")),
                ScheduleSlot("kam_6", SlotType.LESSON, 6, "Jam 6", "11.00 - 11.40", 660, 700, assign("12", "11", "7", "9", "10", "3", "8", "5", "15")),
                ScheduleSlot("kam_b2", SlotType.BREAK, null, "ISHOMA", "11.40 - 12.40", 700, 760),
                ScheduleSlot("kam_7", SlotType.LESSON, 7, "Jam 7", "12.40 - 13.20", 760, 800, assign("12", "11", "8", "9", "3", "15", "2", "5", "7B")),
                ScheduleSlot("kam_8", SlotType.LESSON, 8, "Jam 8", "13.20 - 14.00", 800, 840, assign("12", "13", "8", "15", "3", "9", "2", "5", "7B")),
                ScheduleSlot("kam_9", SlotType.LESSON, 9, "Jam 9", "14.00 - 14.40", 840, 880, assign("7", "13", "11", "12", "15", "9", "5", "8", "6P"))
            )
        ),
        DaySchedule(
            day = DayOfWeekId.JUMAT,
            piketTeacher = "Dra. Dewi Anggraini",
            slots = listOf(
                ScheduleSlot("jum_0", SlotType.MORNING_ACTIVITY, null, "YASIN DAN DOA HARIAN", "06.30 - 07.10", 390, 430),
                ScheduleSlot("jum_1", SlotType.LESSON, 1, "Jam 1", "07.10 - 07.50", 430, 470, assign("5", "8", "9", "15", "14", "12", "4", "7B", "2")),
                ScheduleSlot("jum_2", SlotType.LESSON, 2, "Jam 2", "07.50 - 08.30", 470, 510, assign("5", "8", "9", "15", "14", "12", "4", "7B", "2")),
                ScheduleSlot("jum_3", SlotType.LESSON, 3, "Jam 3", "08.30 - 09.10", 510, 550, assign("11", "6", "10", "7B", "12", "15", "3", "4S", "8")),
                ScheduleSlot("jum_b1", SlotType.BREAK, null, "ISTIRAHAT", "09.10 - 09.40", 550, 580),
                ScheduleSlot("jum_4", SlotType.LESSON, 4, "Jam 4", "09.40 - 10.20", 580, 620, assign("8", "11", "6", "12", "7", "4", "9", "15", "3")),
                ScheduleSlot("jum_5", SlotType.LESSON, 5, "Jam 5", "10.20 - 11.00", 620, 660, assign("8", "11", "6", "12", "7", "4", "9", "15", "3")),
                ScheduleSlot("jum_sholat", SlotType.BREAK, null, "SHOLAT JUMAT / KEPUTRIAN", "11.00 - 12.30", 660, 750),
                ScheduleSlot("jum_b2", SlotType.BREAK, null, "ISTIRAHAT", "12.30 - 13.00", 750, 780),
                ScheduleSlot("jum_pramuka", SlotType.EXTRACURRICULAR, null, "PRAMUKA 7, 8 DAN 9", "13.00 - 14.30", 780, 870)
            )
        )
    )
}
