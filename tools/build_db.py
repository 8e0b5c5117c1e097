#!/usr/bin/env python3
"""Builds src/main/assets/quran.db, the database the app copies on first start.

Run from the project root (needs python3, node and npm with access to the npm registry):

    python3 tools/build_db.py

Sources, fetched with `npm pack` into a temporary directory:
  - quran-json@3.1.2 (CC-BY-4.0): Arabic text (dist/quran.json), Urdu translation (dist/quran_ur.json),
    surah names, English name meanings (dist/quran_en.json) and Makki/Madani type.
  - quran-meta@6.0.17 (MIT): juz (parah) boundaries, ruku boundaries, sajda ayahs, ruku counts.
The tafseer, word-by-word meanings and surah introductions below are short SAMPLE texts written for
this project, for surahs 1, 112, 113 and 114 only (empty elsewhere).
The schema and column meanings are those the app's queries expect (see data/AyahTextService).
"""
import json
import os
import re
import sqlite3
import subprocess
import sys
import tarfile
import tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.join(ROOT, "src", "main", "assets", "quran.db")

# Traditional names of the 30 parahs (their opening words) and an English transliteration.
PARAHS = [
    ("الم", "Alif Lam Meem"), ("سيقول", "Sayaqool"), ("تلك الرسل", "Tilkal Rusul"), ("لن تنالوا", "Lan Tanaloo"),
    ("والمحصنات", "Wal Mohsanat"), ("لا يحب الله", "La Yuhibbullah"), ("وإذا سمعوا", "Wa Iza Samiu"),
    ("ولو أننا", "Wa Lau Annana"), ("قال الملأ", "Qalal Malao"), ("واعلموا", "Wa Aalamu"), ("يعتذرون", "Yatazeroon"),
    ("وما من دابة", "Wa Mamin Dabbah"), ("وما أبرئ", "Wa Ma Ubarriu"), ("ربما", "Rubama"),
    ("سبحان الذي", "Subhanallazi"), ("قال ألم", "Qal Alam"), ("اقترب", "Iqtaraba"), ("قد أفلح", "Qad Aflaha"),
    ("وقال الذين", "Wa Qalallazina"), ("أمن خلق", "Amman Khalaq"), ("اتل ما أوحي", "Utlu Ma Oohi"),
    ("ومن يقنت", "Wa Manyaqnut"), ("وما لي", "Wa Mali"), ("فمن أظلم", "Faman Azlamu"), ("إليه يرد", "Ilaihi Yuraddu"),
    ("حم", "Ha Meem"), ("قال فما خطبكم", "Qala Fama Khatbukum"), ("قد سمع الله", "Qad Samiallah"),
    ("تبارك الذي", "Tabarakallazi"), ("عم", "Amma Yatasaaloon"),
]

# Sample word-by-word meanings: one Urdu meaning per Arabic word of each ayah.
WORDS = {
    1: [["نام سے", "اللہ کے", "بڑا مہربان", "نہایت رحم والا"],
        ["سب تعریف", "اللہ کے لیے", "رب", "تمام جہانوں کا"],
        ["بڑا مہربان", "نہایت رحم والا"],
        ["مالک", "دن کا", "بدلے کے"],
        ["تیری ہی", "ہم عبادت کرتے ہیں", "اور تجھ ہی سے", "ہم مدد مانگتے ہیں"],
        ["ہمیں ہدایت دے", "راستے کی", "سیدھے"],
        ["راستہ", "ان لوگوں کا", "تو نے انعام کیا", "جن پر", "نہ", "غضب کیے گئے", "جن پر", "اور نہ", "گمراہوں کا"]],
    112: [["کہہ دیجیے", "وہ", "اللہ", "ایک ہے"],
          ["اللہ", "بے نیاز ہے"],
          ["نہ", "اس نے جنا", "اور نہ", "وہ جنا گیا"],
          ["اور نہیں", "ہے", "اس کا", "ہمسر", "کوئی"]],
    113: [["کہہ دیجیے", "میں پناہ مانگتا ہوں", "رب کی", "صبح کے"],
          ["سے", "شر", "اس چیز کے جو", "اس نے پیدا کی"],
          ["اور سے", "شر", "اندھیری رات کے", "جب", "وہ چھا جائے"],
          ["اور سے", "شر", "پھونکنے والیوں کے", "میں", "گرہوں"],
          ["اور سے", "شر", "حسد کرنے والے کے", "جب", "وہ حسد کرے"]],
    114: [["کہہ دیجیے", "میں پناہ مانگتا ہوں", "رب کی", "لوگوں کے"],
          ["بادشاہ", "لوگوں کے"],
          ["معبود", "لوگوں کے"],
          ["سے", "شر", "وسوسہ ڈالنے والے کے", "پیچھے ہٹ جانے والے"],
          ["جو", "وسوسہ ڈالتا ہے", "میں", "سینوں", "لوگوں کے"],
          ["سے", "جنوں میں", "اور انسانوں میں"]],
}

# Sample tafseer: one short Urdu note per ayah.
TAFSEER = {
    1: ["ہر اچھے کام کی ابتدا اللہ کے نام سے کی جاتی ہے۔ اس آیت میں اللہ کی دو صفات، رحمان اور رحیم، بیان ہوئی ہیں۔",
        "ہر طرح کی تعریف اللہ ہی کے لیے ہے، کیونکہ وہی سارے جہانوں کو پیدا کرنے والا اور پالنے والا ہے۔",
        "اللہ کی رحمت ساری مخلوق پر ہے، اور اسی رحمت سے وہ اپنے بندوں کو نوازتا ہے۔",
        "قیامت کے دن، جب ہر ایک کو اس کے اعمال کا بدلہ ملے گا، اختیار صرف اللہ کے پاس ہوگا۔",
        "بندہ اقرار کرتا ہے کہ وہ صرف اللہ کی عبادت کرتا ہے اور صرف اسی سے مدد مانگتا ہے۔",
        "یہ اس سورت کی اصل دعا ہے: سیدھے راستے کی ہدایت، جس پر چل کر انسان اللہ کی رضا تک پہنچتا ہے۔",
        "سیدھا راستہ ان لوگوں کا راستہ ہے جن پر اللہ نے انعام کیا، نہ ان کا جن پر غضب ہوا اور نہ گمراہوں کا۔"],
    112: ["اس آیت میں توحید کا اعلان ہے: اللہ ایک ہے، اس کا کوئی شریک نہیں۔",
          "الصمد وہ ذات ہے جو کسی کی محتاج نہیں اور سب اس کے محتاج ہیں۔",
          "اللہ نہ کسی کا باپ ہے اور نہ کسی کا بیٹا۔",
          "کوئی بھی اللہ کے برابر یا اس جیسا نہیں۔"],
    113: ["اس سورت میں اللہ کی پناہ مانگنا سکھایا گیا ہے، جو صبح کا رب ہے۔",
          "اللہ کی پیدا کی ہوئی ہر چیز کے شر سے پناہ۔",
          "رات کے اندھیرے کے شر سے پناہ، جب وہ چھا جائے۔",
          "گرہوں میں پھونک مار کر جادو کرنے والوں کے شر سے پناہ۔",
          "حسد کرنے والے کے شر سے پناہ، جب وہ حسد کرے۔"],
    114: ["اس سورت میں لوگوں کے رب کی پناہ مانگنے کا حکم ہے۔",
          "اللہ ہی لوگوں کا اصل بادشاہ ہے۔",
          "اللہ ہی لوگوں کا سچا معبود ہے۔",
          "اس وسوسہ ڈالنے والے کے شر سے پناہ جو اللہ کا ذکر سن کر پیچھے ہٹ جاتا ہے۔",
          "وہ لوگوں کے دلوں میں برے خیال ڈالتا ہے۔",
          "وسوسہ ڈالنے والے جنوں میں سے بھی ہوتے ہیں اور انسانوں میں سے بھی۔"],
}

# Sample introductions: (heading, text) sections in display order; "{type}" and "{count}" are filled in.
REVELATION = ("نزول", "یہ {type} سورت ہے اور اس میں {count} آیات ہیں۔")
INTROS = {
    1: [("نام", "اس سورت کا نام الفاتحہ ہے، یعنی کھولنے والی، کیونکہ قرآن مجید اسی سے شروع ہوتا ہے۔"), REVELATION,
        ("مضمون", "اس سورت میں اللہ کی حمد، اس کی عبادت کا اقرار اور سیدھے راستے کی دعا ہے۔ نماز کی ہر رکعت میں یہ سورت پڑھی جاتی ہے۔")],
    112: [("نام", "اس سورت کا نام الاخلاص ہے۔"), REVELATION,
          ("مضمون", "اس مختصر سورت میں اللہ کی وحدانیت بیان ہوئی ہے: وہ ایک ہے، بے نیاز ہے، نہ اس کی اولاد ہے نہ وہ کسی کی اولاد ہے، اور کوئی اس کے برابر نہیں۔")],
    113: [("نام", "اس سورت کا نام الفلق ہے، یعنی صبح۔"), REVELATION,
          ("مضمون", "اس سورت میں مخلوق کے شر، رات کے اندھیرے، جادو اور حسد سے اللہ کی پناہ مانگنا سکھایا گیا ہے۔")],
    114: [("نام", "اس سورت کا نام الناس ہے، یعنی لوگ۔"), REVELATION,
          ("مضمون", "اس سورت میں وسوسہ ڈالنے والے کے شر سے اللہ کی پناہ مانگنا سکھایا گیا ہے، چاہے وہ جنوں میں سے ہو یا انسانوں میں سے۔ یہ قرآن مجید کی آخری سورت ہے۔")],
}

# Harakat and Quranic marks (U+064B-U+065F, U+0670, U+06D6-U+06ED) and tatweel (U+0640), removed from
# ayahtextplain (the search column), where alef wasla (U+0671) also becomes a plain alef.
DIACRITICS = re.compile("[\u064b-\u065f\u0670\u06d6-\u06ed\u0640]")

SCHEMA = """
CREATE TABLE surah (id INTEGER PRIMARY KEY, surahnumber INTEGER, ayahcount INTEGER, rukucount INTEGER,
    namearabic TEXT, nameenglish TEXT, nameenglishmeaning TEXT, type TEXT);
CREATE TABLE surahintro (id INTEGER PRIMARY KEY, surahnumber INTEGER, heading TEXT, text TEXT);
CREATE TABLE parah (parahnumber INTEGER PRIMARY KEY, name TEXT, nameenglish TEXT, ayahcount INTEGER,
    startsurah INTEGER, startayah INTEGER);
CREATE TABLE ayah (id INTEGER PRIMARY KEY, surahnumber INTEGER, ayahnumber INTEGER, parahnumber INTEGER,
    surahname TEXT, ayahtextqalam TEXT, ayahtextpdms TEXT, ayahtextmuhammadi TEXT, ayahtextplain TEXT,
    translation TEXT, tafseer TEXT, words TEXT, ruku INTEGER, sajda INTEGER, rukuparahnumber INTEGER,
    rukusurahnumber INTEGER);
CREATE INDEX ayah_surah ON ayah (surahnumber, ayahnumber);
CREATE INDEX ayah_parah ON ayah (parahnumber);
CREATE TABLE notes (surahnumber INTEGER, ayahnumber INTEGER, heading TEXT, note TEXT, category TEXT,
    surahname TEXT, markedwords TEXT, PRIMARY KEY (surahnumber, ayahnumber));
CREATE TABLE notecategories (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE);
CREATE TABLE collections (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE);
CREATE TABLE collectionitems (id INTEGER PRIMARY KEY AUTOINCREMENT, collectionname TEXT, type INTEGER,
    surahnumber INTEGER, ayahnumber INTEGER, parahnumber INTEGER, parahlocation INTEGER, surahlocation INTEGER,
    rukunumber INTEGER, hadithbookid INTEGER, hadithbookname TEXT, hadithnumber INTEGER, seerahchapterid INTEGER,
    azkaarchapterid INTEGER, fiqhchapterid INTEGER, label TEXT, comments TEXT);
INSERT INTO notecategories (name) VALUES ('قرآن');
PRAGMA user_version = 1;
"""


def fetch(tmp):
    """Downloads both packages and returns (quran.json, quran_ur.json, quran_en.json, quran-meta lists)."""
    subprocess.run(["npm", "pack", "--silent", "--pack-destination", tmp, "quran-json@3.1.2", "quran-meta@6.0.17"],
                   check=True, stdout=subprocess.DEVNULL)
    with tarfile.open(os.path.join(tmp, "quran-json-3.1.2.tgz")) as tf:
        texts = [json.load(tf.extractfile("package/dist/" + name)) for name in ("quran.json", "quran_ur.json", "quran_en.json")]
    index_js = os.path.join(tmp, "quran-meta.mjs")
    with tarfile.open(os.path.join(tmp, "quran-meta-6.0.17.tgz")) as tf, open(index_js, "wb") as out:
        out.write(tf.extractfile("package/dist/index.js").read())
    script = ("import {getListOfRiwaya as g} from %s; console.log(JSON.stringify("
              "Object.fromEntries(['SurahList','JuzList','RukuList','SajdaList'].map(n => [n, g(n)]))))") % json.dumps(index_js)
    meta = json.loads(subprocess.run(["node", "--input-type=module", "-e", script], check=True,
                                     capture_output=True, text=True).stdout)
    return texts + [meta]


def main():
    with tempfile.TemporaryDirectory() as tmp:
        arabic, urdu, english, meta = fetch(tmp)
    surah_list, juz_list = meta["SurahList"], meta["JuzList"]
    ruku_starts, sajdas = set(meta["RukuList"]), set(meta["SajdaList"])
    juz_starts = {ayah_id: juz for juz, ayah_id in enumerate(juz_list[1:31], 1)}

    if os.path.exists(OUT):
        os.remove(OUT)
    db = sqlite3.connect(OUT)
    db.executescript(SCHEMA)
    ayah_id, parah, ruku_in_parah, id_to_ref = 0, 0, 0, {}
    for chapter, chapter_ur, chapter_en in zip(arabic, urdu, english):
        number, name = chapter["id"], chapter["name"]
        first_id, count, _, ruku_count = surah_list[number][:4]
        assert count == len(chapter["verses"]) and first_id == ayah_id + 1 and first_id in ruku_starts
        kind = "Makki" if chapter["type"] == "meccan" else "Madani"
        db.execute("INSERT INTO surah VALUES (?,?,?,?,?,?,?,?)", (number, number, count, ruku_count, name,
                   chapter["transliteration"], chapter_en["translation"], kind))
        for heading, text in INTROS.get(number, []):
            text = text.format(type="مکی" if kind == "Makki" else "مدنی", count=count)
            db.execute("INSERT INTO surahintro (surahnumber, heading, text) VALUES (?,?,?)", (number, heading, text))
        ruku_in_surah = 0
        for verse, verse_ur in zip(chapter["verses"], chapter_ur["verses"]):
            ayah_id += 1
            ayah = verse["id"]
            text = verse["text"]
            if ayah_id in juz_starts:
                parah, ruku_in_parah = juz_starts[ayah_id], 1
            elif ayah_id in ruku_starts:
                ruku_in_parah += 1
            if ayah_id in ruku_starts:
                ruku_in_surah += 1
            plain = " ".join(DIACRITICS.sub("", text).replace("\u0671", "\u0627").split())
            words = ""
            if number in WORDS:
                meanings = WORDS[number][ayah - 1]
                arabic_words = text.split()
                assert len(arabic_words) == len(meanings), (number, ayah)
                words = "\n".join(a + " - " + u for a, u in zip(arabic_words, meanings))
            tafseer = TAFSEER[number][ayah - 1] if number in TAFSEER else ""
            db.execute("INSERT INTO ayah VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                       (ayah_id, number, ayah, parah, name, text, text, text, plain, verse_ur["translation"],
                        tafseer, words, int(ayah_id + 1 in ruku_starts), int(ayah_id in sajdas), ruku_in_parah,
                        ruku_in_surah))
            id_to_ref[ayah_id] = (number, ayah)
        assert ruku_in_surah == ruku_count, number
    assert ayah_id == 6236
    for juz, (name, name_en) in enumerate(PARAHS, 1):
        start = juz_list[juz]
        db.execute("INSERT INTO parah VALUES (?,?,?,?,?,?)",
                   (juz, name, name_en, juz_list[juz + 1] - start) + id_to_ref[start])
    db.commit()
    db.execute("VACUUM")
    db.close()
    print("wrote %s (%d bytes)" % (OUT, os.path.getsize(OUT)))


if __name__ == "__main__":
    sys.exit(main())
