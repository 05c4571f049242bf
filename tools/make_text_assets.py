#!/usr/bin/env python3
"""Makes the plain data files that the game reads from src/main/assets: translate, terms_cfg.dat,
GMG/GMG_settings.txt, objectBBox.dat (its boxes fit the placeholder art of tools/MakeAssets.java),
the splash images, rolik_big.png and sound/*.ogg.

Run by hand from anywhere: python3 tools/make_text_assets.py. The sounds need sox with its
Vorbis format (Debian: apt-get install sox libsox-fmt-all). Not run by the build."""

import math
import os
import random
import struct
import subprocess
import tempfile
import wave
import zlib

SERVER = "http://127.0.0.1:8642"
BASE_URL = SERVER + "/api"
GET_SES = SERVER + "/get_session"
UCR_WAP = SERVER + "/scores"
TERMS_URL = SERVER + "/terms"
GMG_URL = SERVER + "/games"

ASSETS = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "assets")

# Read by Game.initParams; the integers must parse. Everything up to the first key starting
# with ABOUT is the settings part that Game.init reads first. LNGS and LNGSN list the languages'
# codes and names (Game.initLang); the texts follow, each key ending in "_<code>".
SETTINGS = [
    ("PROD_ID", "1"),
    ("PORT_ID", "1"),
    ("GAME_ID", "1"),
    ("PROV_ID", "0"),
    ("BASE_URL", BASE_URL),
    ("GET_SES", GET_SES),
    ("UCR_WAP", UCR_WAP),
    ("DEFNAME", "PLAYER"),
    ("LNGS", "en,de"),
    ("LNGSN", "ENGLISH,DEUTSCH"),
    ("gmgPlayerX", "1"),
]

CONTINENTS = ["Egypt", "Mexico", "Japan", "Greece", "Hawaii", "Italy", "France"]

STORIES = [
    "The yumsters wake up hungry on the banks of the Nile. Help them find fruit in sunny Egypt!",
    "Next stop is Mexico. The market is full of fruit, and the yumsters want it all.",
    "In Japan the fruit is small and sweet. Keep the belt moving and the yumsters happy.",
    "Greece has olives, figs and grapes. The yumsters are ready for a feast by the sea.",
    "Aloha! Hawaii is a paradise of fruit. Watch out for the bugs on the beach.",
    "Italy has the best fruit of all, say the yumsters. Feed them well!",
    "The last trip is to France. One more feast and the yumsters have seen the world.",
]

# Titles and texts of the 16 achievements; each text gets the achievement's target as {0}.
ACHIEVEMENTS = [
    ("Gold Tour", "Get a gold rating on every level."),
    ("Coin Finder", "Collect {0} coins in total."),
    ("Coin Keeper", "Collect {0} coins in total."),
    ("Coin King", "Collect {0} coins in total."),
    ("Gold Streak", "Get a gold rating on {0} levels in a row."),
    ("Land Master", "Get a gold rating on every level of one land."),
    ("Big Appetite", "Eat {0} fruit in one level."),
    ("Feast", "Have all yumsters eat at the same time {0} times."),
    ("Big Bang", "Blow up {0} fruit in one go."),
    ("Stretcher", "Make {0} long stretches in one level."),
    ("Bug Hunter", "Squash {0} bugs."),
    ("Demolisher", "Blow up {0} fruit in one level."),
    ("Bendy Belly", "Let a bendy yumster eat {0} fruit in one go."),
    ("Survivor", "Score {0} points in survival mode."),
    ("Hard Survivor", "Score {0} points in survival mode."),
    ("Last One Standing", "Score {0} points in survival mode."),
]

HELP_RULES = [
    "Drag a yumster from its hole to fruit of its own colour to feed it.",
    "The belt at the top shows the tasks. Feed the yumsters the fruit they ask for before a task reaches the end.",
    "Eat many fruit in one stretch for combos. Collect coins for a better rating.",
]

# Pages in the order of bonus pictures 1026-1032.
HELP_BONUS = [
    "Double bonus: every fruit gives twice the points for a while.",
    "Feed bonus: every yumster uses its special skill at once.",
    "Flush bonus: all yumsters and fruit take the colour of the one who ate it.",
    "Fresh bonus: frozen fruit thaws out at once.",
    "Reverse bonus: the task belt runs backwards for a while.",
    "Spray bonus: a rain of spray drives the bugs away.",
    "Stop bonus: the task belt stops for a while.",
]

HELP_BUG = [
    "Bugs crawl over the field and get in the way of the yumsters. Tap a bug to squash it.",
    "A frost bug freezes the fruit it passes. Frozen fruit must thaw before it can be eaten.",
]

HELP_YUM = [
    "Some yumsters have a special skill. A commander leads the others, a sapper clears the way and a bendy one stretches far.",
    "A super yumster eats more at once, a ghost passes through bugs, a miner digs new holes and a flash one is very fast.",
]

TEXTS = [
    ("ABOUT", "Yumsters, version {0}. Feed the hungry yumsters all around the world! A free game."),
    ("ABOUT_BUTTON", "ABOUT"),
    ("NEW_GAME", "PLAY"),
    ("CONTINUE", "CONTINUE"),
    ("MOGA", "MORE GAMES"),
    ("PRIZES", "PRIZES"),
    ("OPTION", "OPTIONS"),
    ("HELP", "HELP"),
    ("EXIT", "EXIT"),
    ("OK", "OK"),
    ("YES", "YES"),
    ("NO", "NO"),
    ("BACK", "BACK"),
    ("MENU", "MENU"),
    ("RESTART", "RESTART"),
    ("CANCEL", "CANCEL"),
    ("REPEAT", "RETRY"),
    ("ADVENTURE_MODE", "ADVENTURE"),
    ("SURVIVAL_MODE", "SURVIVAL"),
    ("PROFILE_M", "PLAYERS"),
    ("CREATE", "NEW PLAYER"),
    ("DELETE_PROFILE", "DELETE PLAYER"),
    ("CHANGE_NAME", "RENAME"),
    ("CHANGE_PROFILE", "SWITCH PLAYER"),
    ("DELETE_PROFILE_Q", "Delete player"),
    ("NAME_EXIST", "This name is taken. Please choose another one."),
    ("SOUND_ON", "SOUND: ON"),
    ("SOUND_OFF", "SOUND: OFF"),
    ("MUSIC_ON", "MUSIC: ON"),
    ("MUSIC_OFF", "MUSIC: OFF"),
    ("HINT_OPTION_ON", "HINTS: ON"),
    ("HINT_OPTION_OFF", "HINTS: OFF"),
    ("VIBR_ON", "VIBRATION: ON"),
    ("VIBR_OFF", "VIBRATION: OFF"),
    ("LANGUAGE_CHOOSE", "LANGUAGE"),
    ("HELP_RULES", "RULES"),
    ("HELP_BONUS", "BONUSES"),
    ("HELP_BUG", "BUGS"),
    ("HELP_YUM", "YUMSTERS"),
    ("RECORDS", "RECORDS"),
    ("ACHIEVE", "ACHIEVEMENTS"),
    ("ACH_CHOOSE", "Tap an achievement to read about it."),
    ("SYAQ", "Save your achievements online?"),
    ("RECORDS_GAME", "ADVENTURE"),
    ("RECORDS_SURVIVAL", "SURVIVAL"),
    ("LOCAL_RECORD", "ON THIS PHONE"),
    ("ONLINE_RECORD", "ONLINE"),
    ("SCORE", "Score"),
    ("COIN", "Coins"),
    ("U_SCORE", "Score"),
    ("BEST_SCORE", "Best"),
    ("NEW_RECORD", "NEW RECORD!"),
    ("U_GLOBAL_RECORD", "All time"),
    ("U_MONTH_RECORD", "This month"),
    ("U_WEEK_RECORD", "This week"),
    ("U_POS", "place"),
    ("UCRAFT", "ONLINE SCORES"),
    ("UCRAFT_ABOUT", "Compare your scores with players all over the world."),
    ("UCRAFT_REG_AUTH", "Do you want to sign in?"),
    ("UCRAFT_WAP", "MORE SCORES"),
    ("REGISTRATION", "REGISTER"),
    ("LOGIN", "SIGN IN"),
    ("SEND_RECORD", "SEND SCORE"),
    ("OPROK", "Done!"),
    ("TRNSFR", "PLEASE WAIT..."),
    ("U_CODE_NO_CONNECT", "No connection to the server. Please try again later."),
    ("U_CODE_ERROR", "Something went wrong. Please try again."),
    ("U_CODE_LOGIN", "Wrong name."),
    ("U_CODE_PASSWORD", "Wrong password."),
    ("U_CODE_ERRORE_SERVER", "Server error. Please try again later."),
    ("U_CODE_USER_EXIST", "This name is already registered."),
    ("U_CODE_ERRORE_CLIENT", "The game sent a bad request."),
    ("U_CODE_ONLY_AUTH", "Please sign in first."),
    ("STR0", "Thank you for playing!"),
    ("LEVEL_INFO", "Level"),
    ("PRESS_GAME", "Tap PLAY to start the level."),
    ("ALL", "Total"),
    ("LEVEL_LOCK", "This level is locked. Finish the one before it first."),
    ("CONT_LOCK", "This land is locked. Finish the land before it first."),
    ("LEVEL_COMPLITE", "LEVEL COMPLETE!"),
    ("LOSE_Q", "The field is full! Try again?"),
    ("LEVEL_LOADING", "Loading..."),
    ("PRESS_ON_SCREEN_TO_CONTINUE", "Tap the screen to continue"),
    ("SURVIVAL_MESSAGE", "Survival mode is open! Feed the yumsters as long as you can."),
    ("END_GAME", "Well done! The yumsters have eaten their way around the world. Thank you for playing!"),
    ("ALL_CLEAR", "ALL CLEAR!"),
    ("EAT_ALL", "ALL EATING!"),
    ("NICE_COMBO", "NICE COMBO!"),
    ("SUPER_COMBO", "SUPER COMBO!"),
    ("MEGA_COMBO", "MEGA COMBO!"),
    ("NICE_STRETCH", "NICE STRETCH!"),
    ("SUPER_STRETCH", "SUPER STRETCH!"),
    ("MEGA_STRETCH", "MEGA STRETCH!"),
    ("DOUBLE_BONUS", "DOUBLE POINTS!"),
    ("FEED_BONUS", "SKILLS ON!"),
    ("FLUSH_BONUS", "COLOUR FLUSH!"),
    ("FRESH_BONUS", "DEFROST!"),
    ("REVERSE_BONUS", "BELT REVERSE!"),
    ("SPRAY_BONUS", "BUG SPRAY!"),
    ("STOP_BONUS", "BELT STOP!"),
    ("HINT", "Hint"),
    ("HINT_BONUS", "Bonus"),
    ("HINT_YUM", "New yumster"),
    ("HINT_DRAG", "Drag a yumster to fruit of the same colour."),
    ("HINT_COMBO", "Eat several fruit in one stretch for a combo!"),
    ("HINT_REPLACE", "Drag a yumster onto an empty hole to move it there."),
    ("HINT_TASK1", "The belt at the top shows the fruit you need."),
    ("HINT_TASK2", "Feed the yumsters the fruit on the belt before it reaches the end."),
    ("HINT_TASK3", "Finish every task to complete the level."),
    ("HINT_GAME_OVER", "If the field fills up, the level is lost."),
    ("HINT_MISSED_TASK", "A task reached the end of the belt. Be quicker next time!"),
    ("HINT_SWAP", "Yumsters can swap holes. Drag one onto another hole."),
    ("HINT_BLOCKERS", "Some things block the way. Stretch around them."),
    ("HINT_ALL_EATING", "When all yumsters eat at once, you get extra points."),
    ("HINT_FREEZY", "Frozen fruit must thaw before a yumster can eat it."),
    ("HINT_BUG", "Tap the bugs to get rid of them."),
    ("HINT_FREEZY_BUG", "This bug freezes fruit. Tap it quickly!"),
    ("HINT_BUTTERFLY", "Butterflies fly over the field. Tap one and see what happens."),
    ("HINT_FEED_INDICATOR", "The bar shows how full the yumsters are."),
    ("HINT_FEED_INDICATOR2", "A full yumster goes back to its hole to rest."),
    ("HINT_COMMANDER", "The commander leads the other yumsters."),
    ("HINT_SAPPER", "The sapper clears the fruit around it."),
    ("HINT_BENDY", "The bendy yumster stretches very far."),
    ("HINT_SUPER", "The super yumster eats more at once."),
    ("HINT_GHOST", "The ghost passes through bugs and walls."),
    ("HINT_MINER", "The miner digs new holes."),
    ("HINT_FLASH", "The flash yumster is very fast."),
    ("HINT_FIRST_BONUS", "You found a bonus! Feed it to a yumster to use it."),
    ("HINT_DOUBLE_BONUS", HELP_BONUS[0]),
    ("HINT_FEED_BONUS", HELP_BONUS[1]),
    ("HINT_FLUSH_BONUS", HELP_BONUS[2]),
    ("HINT_REVERS_BONUS", HELP_BONUS[4]),
    ("HINT_STOP_BONUS", HELP_BONUS[6]),
    ("HINT_LONG_BONUS", "Long stretches give bonus points."),
    ("HINT_FAST_BONUS", "Quick play gives bonus points."),
    ("HINT_REPLAY", "You can play any open level again for a better rating."),
    ("HINT_GET_COIN", "Tap the coins on the belt to collect them."),
]


def numbered(continents, stories, achievements, rules, bonus, bug, yum):
    """The numbered keys that Const names, in one language."""
    out = [("CONTINENT_%d" % i, s) for i, s in enumerate(continents)]
    out += [("STORY_%d" % i, s) for i, s in enumerate(stories)]
    out += [("ACH_%d" % i, a[0]) for i, a in enumerate(achievements)]
    out += [("ACH_TXT_%d" % i, a[1]) for i, a in enumerate(achievements)]
    out += [("HELP_RULES_%d" % i, s) for i, s in enumerate(rules)]
    out += [("HELP_BONUS_%d" % i, s) for i, s in enumerate(bonus)]
    out += [("HELP_BUG_%d" % i, s) for i, s in enumerate(bug)]
    out += [("HELP_YUM_%d" % i, s) for i, s in enumerate(yum)]
    return out


TEXTS += numbered(CONTINENTS, STORIES, ACHIEVEMENTS, HELP_RULES, HELP_BONUS, HELP_BUG, HELP_YUM)

# The second language: the same keys, German.
CONTINENTS_DE = ["Ägypten", "Mexiko", "Japan", "Griechenland", "Hawaii", "Italien", "Frankreich"]

STORIES_DE = [
    "Die Yumsters wachen hungrig am Ufer des Nils auf. Hilf ihnen, im sonnigen Ägypten Obst zu finden!",
    "Nächster Halt: Mexiko. Der Markt ist voller Obst, und die Yumsters wollen alles.",
    "In Japan ist das Obst klein und süß. Halte das Band in Bewegung und die Yumsters bei Laune.",
    "Griechenland hat Oliven, Feigen und Trauben. Die Yumsters sind bereit für ein Festmahl am Meer.",
    "Aloha! Hawaii ist ein Paradies voller Obst. Pass am Strand auf die Käfer auf.",
    "Italien hat das beste Obst von allen, sagen die Yumsters. Füttere sie gut!",
    "Die letzte Reise geht nach Frankreich. Noch ein Festmahl, und die Yumsters haben die Welt gesehen.",
]

ACHIEVEMENTS_DE = [
    ("Goldene Tour", "Hol dir auf jedem Level eine Goldwertung."),
    ("Münzfinder", "Sammle insgesamt {0} Münzen."),
    ("Münzhüter", "Sammle insgesamt {0} Münzen."),
    ("Münzkönig", "Sammle insgesamt {0} Münzen."),
    ("Goldserie", "Hol dir auf {0} Levels hintereinander eine Goldwertung."),
    ("Landesmeister", "Hol dir auf jedem Level eines Landes eine Goldwertung."),
    ("Großer Appetit", "Iss {0} Früchte in einem Level."),
    ("Festmahl", "Lass {0} Mal alle Yumsters gleichzeitig fressen."),
    ("Großer Knall", "Sprenge {0} Früchte auf einmal."),
    ("Dehnkünstler", "Schaffe {0} lange Dehnungen in einem Level."),
    ("Käferjäger", "Zerdrücke {0} Käfer."),
    ("Abrissprofi", "Sprenge {0} Früchte in einem Level."),
    ("Gummibauch", "Lass einen biegsamen Yumster {0} Früchte auf einmal fressen."),
    ("Überlebender", "Erziele {0} Punkte im Überlebensmodus."),
    ("Zäher Überlebender", "Erziele {0} Punkte im Überlebensmodus."),
    ("Der Letzte", "Erziele {0} Punkte im Überlebensmodus."),
]

HELP_RULES_DE = [
    "Zieh einen Yumster aus seinem Loch zu Obst seiner eigenen Farbe, um ihn zu füttern.",
    "Das Band oben zeigt die Aufgaben. Füttere die Yumsters mit dem gewünschten Obst, bevor eine Aufgabe das Ende erreicht.",
    "Iss viele Früchte in einem Zug für Kombos. Sammle Münzen für eine bessere Wertung.",
]

HELP_BONUS_DE = [
    "Doppel-Bonus: Jede Frucht bringt eine Weile doppelte Punkte.",
    "Fütter-Bonus: Jeder Yumster setzt sofort seine besondere Fähigkeit ein.",
    "Farb-Bonus: Alle Yumsters und Früchte nehmen die Farbe dessen an, der ihn gefressen hat.",
    "Frische-Bonus: Gefrorenes Obst taut sofort auf.",
    "Umkehr-Bonus: Das Aufgabenband läuft eine Weile rückwärts.",
    "Spray-Bonus: Ein Sprühregen vertreibt die Käfer.",
    "Stopp-Bonus: Das Aufgabenband hält eine Weile an.",
]

HELP_BUG_DE = [
    "Käfer krabbeln über das Feld und stehen den Yumsters im Weg. Tippe auf einen Käfer, um ihn zu zerdrücken.",
    "Ein Frostkäfer friert das Obst ein, an dem er vorbeikommt. Gefrorenes Obst muss auftauen, bevor es gefressen werden kann.",
]

HELP_YUM_DE = [
    "Manche Yumsters haben eine besondere Fähigkeit. Ein Kommandant führt die anderen an, ein Pionier räumt den Weg frei und ein biegsamer dehnt sich weit.",
    "Ein Super-Yumster frisst mehr auf einmal, ein Geist geht durch Käfer hindurch, ein Bergmann gräbt neue Löcher und ein Blitz ist sehr schnell.",
]

TEXTS_DE = [
    ("ABOUT", "Yumsters, Version {0}. Füttere die hungrigen Yumsters rund um die Welt! Ein kostenloses Spiel."),
    ("ABOUT_BUTTON", "INFO"),
    ("NEW_GAME", "SPIELEN"),
    ("CONTINUE", "WEITER"),
    ("MOGA", "MEHR SPIELE"),
    ("PRIZES", "PREISE"),
    ("OPTION", "OPTIONEN"),
    ("HELP", "HILFE"),
    ("EXIT", "BEENDEN"),
    ("OK", "OK"),
    ("YES", "JA"),
    ("NO", "NEIN"),
    ("BACK", "ZURÜCK"),
    ("MENU", "MENÜ"),
    ("RESTART", "NEUSTART"),
    ("CANCEL", "ABBRECHEN"),
    ("REPEAT", "NOCHMAL"),
    ("ADVENTURE_MODE", "ABENTEUER"),
    ("SURVIVAL_MODE", "ÜBERLEBEN"),
    ("PROFILE_M", "SPIELER"),
    ("CREATE", "NEUER SPIELER"),
    ("DELETE_PROFILE", "SPIELER LÖSCHEN"),
    ("CHANGE_NAME", "UMBENENNEN"),
    ("CHANGE_PROFILE", "SPIELER WECHSELN"),
    ("DELETE_PROFILE_Q", "Spieler löschen"),
    ("NAME_EXIST", "Dieser Name ist vergeben. Bitte wähle einen anderen."),
    ("SOUND_ON", "TON: AN"),
    ("SOUND_OFF", "TON: AUS"),
    ("MUSIC_ON", "MUSIK: AN"),
    ("MUSIC_OFF", "MUSIK: AUS"),
    ("HINT_OPTION_ON", "TIPPS: AN"),
    ("HINT_OPTION_OFF", "TIPPS: AUS"),
    ("VIBR_ON", "VIBRATION: AN"),
    ("VIBR_OFF", "VIBRATION: AUS"),
    ("LANGUAGE_CHOOSE", "SPRACHE"),
    ("HELP_RULES", "REGELN"),
    ("HELP_BONUS", "BONI"),
    ("HELP_BUG", "KÄFER"),
    ("HELP_YUM", "YUMSTERS"),
    ("RECORDS", "REKORDE"),
    ("ACHIEVE", "ERFOLGE"),
    ("ACH_CHOOSE", "Tippe auf einen Erfolg, um mehr darüber zu lesen."),
    ("SYAQ", "Deine Erfolge online speichern?"),
    ("RECORDS_GAME", "ABENTEUER"),
    ("RECORDS_SURVIVAL", "ÜBERLEBEN"),
    ("LOCAL_RECORD", "AUF DIESEM HANDY"),
    ("ONLINE_RECORD", "ONLINE"),
    ("SCORE", "Punkte"),
    ("COIN", "Münzen"),
    ("U_SCORE", "Punkte"),
    ("BEST_SCORE", "Bestwert"),
    ("NEW_RECORD", "NEUER REKORD!"),
    ("U_GLOBAL_RECORD", "Allzeit"),
    ("U_MONTH_RECORD", "Diesen Monat"),
    ("U_WEEK_RECORD", "Diese Woche"),
    ("U_POS", "Platz"),
    ("UCRAFT", "ONLINE-PUNKTE"),
    ("UCRAFT_ABOUT", "Vergleiche deine Punkte mit Spielern auf der ganzen Welt."),
    ("UCRAFT_REG_AUTH", "Möchtest du dich anmelden?"),
    ("UCRAFT_WAP", "MEHR WERTUNGEN"),
    ("REGISTRATION", "REGISTRIEREN"),
    ("LOGIN", "ANMELDEN"),
    ("SEND_RECORD", "PUNKTE SENDEN"),
    ("OPROK", "Fertig!"),
    ("TRNSFR", "BITTE WARTEN..."),
    ("U_CODE_NO_CONNECT", "Keine Verbindung zum Server. Bitte versuche es später noch einmal."),
    ("U_CODE_ERROR", "Etwas ist schiefgelaufen. Bitte versuche es noch einmal."),
    ("U_CODE_LOGIN", "Falscher Name."),
    ("U_CODE_PASSWORD", "Falsches Passwort."),
    ("U_CODE_ERRORE_SERVER", "Serverfehler. Bitte versuche es später noch einmal."),
    ("U_CODE_USER_EXIST", "Dieser Name ist schon registriert."),
    ("U_CODE_ERRORE_CLIENT", "Das Spiel hat eine fehlerhafte Anfrage gesendet."),
    ("U_CODE_ONLY_AUTH", "Bitte melde dich zuerst an."),
    ("STR0", "Danke fürs Spielen!"),
    ("LEVEL_INFO", "Level"),
    ("PRESS_GAME", "Tippe auf SPIELEN, um das Level zu starten."),
    ("ALL", "Gesamt"),
    ("LEVEL_LOCK", "Dieses Level ist gesperrt. Schaffe zuerst das Level davor."),
    ("CONT_LOCK", "Dieses Land ist gesperrt. Schaffe zuerst das Land davor."),
    ("LEVEL_COMPLITE", "LEVEL GESCHAFFT!"),
    ("LOSE_Q", "Das Feld ist voll! Noch einmal versuchen?"),
    ("LEVEL_LOADING", "Lädt..."),
    ("PRESS_ON_SCREEN_TO_CONTINUE", "Tippe auf den Bildschirm, um weiterzuspielen"),
    ("SURVIVAL_MESSAGE", "Der Überlebensmodus ist offen! Füttere die Yumsters, so lange du kannst."),
    ("END_GAME", "Gut gemacht! Die Yumsters haben sich einmal um die Welt gefuttert. Danke fürs Spielen!"),
    ("ALL_CLEAR", "ALLES LEER!"),
    ("EAT_ALL", "ALLE FRESSEN!"),
    ("NICE_COMBO", "SCHÖNE KOMBO!"),
    ("SUPER_COMBO", "SUPER KOMBO!"),
    ("MEGA_COMBO", "MEGA KOMBO!"),
    ("NICE_STRETCH", "SCHÖN GEDEHNT!"),
    ("SUPER_STRETCH", "SUPER GEDEHNT!"),
    ("MEGA_STRETCH", "MEGA GEDEHNT!"),
    ("DOUBLE_BONUS", "DOPPELTE PUNKTE!"),
    ("FEED_BONUS", "FÄHIGKEITEN AN!"),
    ("FLUSH_BONUS", "FARBWECHSEL!"),
    ("FRESH_BONUS", "AUFTAUEN!"),
    ("REVERSE_BONUS", "BAND RÜCKWÄRTS!"),
    ("SPRAY_BONUS", "KÄFERSPRAY!"),
    ("STOP_BONUS", "BAND STOPP!"),
    ("HINT", "Tipp"),
    ("HINT_BONUS", "Bonus"),
    ("HINT_YUM", "Neuer Yumster"),
    ("HINT_DRAG", "Zieh einen Yumster zu Obst seiner Farbe."),
    ("HINT_COMBO", "Iss mehrere Früchte in einem Zug für eine Kombo!"),
    ("HINT_REPLACE", "Zieh einen Yumster auf ein leeres Loch, um ihn dorthin zu bringen."),
    ("HINT_TASK1", "Das Band oben zeigt das Obst, das du brauchst."),
    ("HINT_TASK2", "Füttere die Yumsters mit dem Obst auf dem Band, bevor es das Ende erreicht."),
    ("HINT_TASK3", "Erfülle jede Aufgabe, um das Level zu schaffen."),
    ("HINT_GAME_OVER", "Wenn das Feld voll ist, ist das Level verloren."),
    ("HINT_MISSED_TASK", "Eine Aufgabe hat das Ende des Bandes erreicht. Sei beim nächsten Mal schneller!"),
    ("HINT_SWAP", "Yumsters können die Löcher tauschen. Zieh einen auf ein anderes Loch."),
    ("HINT_BLOCKERS", "Manches versperrt den Weg. Dehne dich darum herum."),
    ("HINT_ALL_EATING", "Wenn alle Yumsters gleichzeitig fressen, gibt es Extrapunkte."),
    ("HINT_FREEZY", "Gefrorenes Obst muss auftauen, bevor ein Yumster es fressen kann."),
    ("HINT_BUG", "Tippe auf die Käfer, um sie loszuwerden."),
    ("HINT_FREEZY_BUG", "Dieser Käfer friert Obst ein. Tippe ihn schnell an!"),
    ("HINT_BUTTERFLY", "Schmetterlinge fliegen über das Feld. Tippe einen an und sieh, was passiert."),
    ("HINT_FEED_INDICATOR", "Die Leiste zeigt, wie satt die Yumsters sind."),
    ("HINT_FEED_INDICATOR2", "Ein satter Yumster kehrt in sein Loch zurück, um sich auszuruhen."),
    ("HINT_COMMANDER", "Der Kommandant führt die anderen Yumsters an."),
    ("HINT_SAPPER", "Der Pionier räumt das Obst um sich herum ab."),
    ("HINT_BENDY", "Der biegsame Yumster dehnt sich sehr weit."),
    ("HINT_SUPER", "Der Super-Yumster frisst mehr auf einmal."),
    ("HINT_GHOST", "Der Geist geht durch Käfer und Wände."),
    ("HINT_MINER", "Der Bergmann gräbt neue Löcher."),
    ("HINT_FLASH", "Der Blitz-Yumster ist sehr schnell."),
    ("HINT_FIRST_BONUS", "Du hast einen Bonus gefunden! Verfüttere ihn an einen Yumster, um ihn zu nutzen."),
    ("HINT_DOUBLE_BONUS", HELP_BONUS_DE[0]),
    ("HINT_FEED_BONUS", HELP_BONUS_DE[1]),
    ("HINT_FLUSH_BONUS", HELP_BONUS_DE[2]),
    ("HINT_REVERS_BONUS", HELP_BONUS_DE[4]),
    ("HINT_STOP_BONUS", HELP_BONUS_DE[6]),
    ("HINT_LONG_BONUS", "Lange Dehnungen bringen Bonuspunkte."),
    ("HINT_FAST_BONUS", "Schnelles Spielen bringt Bonuspunkte."),
    ("HINT_REPLAY", "Du kannst jedes offene Level noch einmal spielen, um eine bessere Wertung zu holen."),
    ("HINT_GET_COIN", "Tippe auf die Münzen auf dem Band, um sie einzusammeln."),
]
TEXTS_DE += numbered(CONTINENTS_DE, STORIES_DE, ACHIEVEMENTS_DE, HELP_RULES_DE, HELP_BONUS_DE, HELP_BUG_DE, HELP_YUM_DE)

# Each language's texts, stored under its code from LNGS as the keys' postfix.
LANGUAGES = [("en", TEXTS), ("de", TEXTS_DE)]

# Characters the bitmap fonts hold; {0} is a PackFont.format placeholder.
TEXT_CHARS = set("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789 .,:;!?'\"-()/%+&*#<>={}ÄÖÜäöüß")

TERMS = [
    ("header", "Terms of use"),
    ("body", "Yumsters keeps your players and scores on this device. Online scores are sent to the score server only when you ask for them. Tap OK to agree."),
    ("ok", "OK"),
    ("terms", "Read the terms"),
    ("terms_url", TERMS_URL),
]


def utf(s):
    """DataOutputStream.writeUTF for text without NUL or characters beyond 16 bits."""
    b = s.encode("utf-8")
    return struct.pack(">H", len(b)) + b


def write(name, data):
    path = os.path.join(ASSETS, name)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)


def make_translate():
    rows = list(SETTINGS)
    for lang, texts in LANGUAGES:
        for key, value in texts:
            bad = set(value) - TEXT_CHARS
            if bad:
                raise ValueError("%s uses %r" % (key, "".join(sorted(bad))))
        if [k for k, _ in texts] != [k for k, _ in TEXTS]:
            raise ValueError("%s lacks or adds keys" % lang)
        rows += [(key + "_" + lang, value) for key, value in texts]
    keys = [k for k, _ in rows]
    if len(keys) != len(set(keys)):
        raise ValueError("duplicate key")
    write("translate", b"".join(utf("%s: %s" % kv) for kv in rows))


def make_terms():
    write("terms_cfg.dat", b"".join(utf("%s: %s" % kv) for kv in TERMS))


def make_gmg():
    """The more-games settings that Game.initConnectionParams reads with gmgPlayerX 1, in lines ending in CR LF."""
    write("GMG/GMG_settings.txt", ("GMG-Mode: On\r\nGMG-URL: %s\r\n" % GMG_URL).encode("ascii"))


def rect(x, y, w, h):
    """Top-left, top-right, bottom-right, bottom-left: the winding Point.pointInPoly takes as inside."""
    return [x, y, x + w, y, x + w, y + h, x, y + h]


def ring(cx, cy, r, n):
    pts = []
    for i in range(n):
        a = 2 * math.pi * i / n
        pts += [cx + int(round(r * math.cos(a))), cy + int(round(r * math.sin(a)))]
    return pts


FRUITS = [4096, 5120, 6144, 8192, 15360, 16384, 21504, 25600, 26624, 27648, 28672, 30720]

# name -> [(id, shorts)], in the pixels of the placeholder art (MakeAssets: field cell 40, fruit 32,
# yumster head 26, top bar 36 and task belt 60 high, sides 16 wide). Entries are read into the table
# from the last index down, so the last one written is entry 0, which setBBox uses for a name the
# file lacks.
BBOXES = [
    (1, [(0, [0, 26, 16, 46])]),               # belt: task row's middle and progress bar, below the top bar
    (2, [(0, rect(0, 0, 60, 60))]),            # in-game menu button, bottom right
    (3, [(0, [20, 40])]),                      # end-of-game balloon stop
    (4, [(14367, rect(0, 0, 24, 24)),          # level icon on the map, in its 28 square
         (9216, rect(12, 4, 24, 40)),          # bug body, vertical
         (9217, rect(4, 12, 40, 24)),          # bug body, horizontal
         (9218, rect(0, 0, 48, 48))]),         # bug tap area
    # fruit, from its sprite's corner: the body, and the points a yumster bites in turn
    (6, [b for f in FRUITS for b in ((f, rect(0, 0, 32, 32)), (f + 1, ring(16, 16, 10, 25)))]),
    (7, [(0, rect(0, 0, 26, 26))]),            # yumster head
    (8, [(0, rect(0, 0, 40, 40)), (0, rect(4, 4, 32, 32))]),  # hole
    (25, [(0, rect(0, 0, 40, 40))]),           # one task on the belt
    (26, [(0, [4, -12, 32, 8])]),              # grabbed yumster's head and count on the top bar
    # the achievement room (MakeAssets.pack3: rooms of 70 on a grid of 80, 4 x 4 in achievement
    # order from 5, 110): each room from its corner, and the selection marks at the corners. The
    # marks are hit-tested as one polygon too, before the rooms; in this order it has no inside.
    (28, [(3075 + i, rect(0, 0, 70, 70)) for i in range(16)]),
    (29, [(3092, [v for i in range(16) for v in (5 + i % 4 * 80, 110 + i // 4 * 80)])]),
    (5, [(0, rect(0, 0, 40, 40))]),            # map object
]


def make_bbox():
    out = struct.pack(">h", len(BBOXES))
    for name, boxes in BBOXES:
        out += struct.pack(">bb", name, len(boxes))
        for box_id, shorts in boxes:
            out += struct.pack(">ib", box_id, len(shorts)) + struct.pack(">%dh" % len(shorts), *shorts)
    write("objectBBox.dat", out)


def png(name, w, h, back, fill, shape):
    """RGB, or RGBA when back has four parts. shape(w, h, y) gives the filled span of row y or None."""
    bpp = len(back)
    raw = bytearray()
    for y in range(h):
        row = bytearray(bytes(back) * w)
        span = shape(w, h, y)
        if span:
            x0, x1 = span
            row[x0 * bpp:x1 * bpp] = bytes(fill) * (x1 - x0)
        raw += b"\0" + row

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))

    head = struct.pack(">IIBBBBB", w, h, 8, 6 if bpp == 4 else 2, 0, 0, 0)
    write(name, b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", head) + chunk(b"IDAT", zlib.compress(bytes(raw), 9))
          + chunk(b"IEND", b""))


def circle(w, h, y):
    r = min(w, h) // 3
    dy = y - h // 2
    if abs(dy) >= r:
        return None
    dx = int(math.sqrt(r * r - dy * dy))
    return w // 2 - dx, w // 2 + dx


def make_images():
    # AppCtrl turns /splash.png into splash600.png or splash1280x.png on larger screens.
    for name, w, h in (("splash.png", 480, 854), ("splash600.png", 600, 1024), ("splash1280x.png", 800, 1280)):
        png(name, w, h, (0x2B, 0x5F, 0x2E), (0x5E, 0x9C, 0x3A), circle)
    png("rolik_big.png", 48, 48, (0, 0, 0, 0), (0xF0, 0x8A, 0x24, 0xFF), circle)


RATE = 11025
NOTE = {n: 440.0 * 2 ** ((i - 9) / 12.0) for i, n in enumerate(
    ["C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"])}


def freq(note):
    """'C5' -> Hz."""
    return NOTE[note[:-1]] * 2 ** (int(note[-1]) - 4)


def tone(f0, f1, dur, wave_kind="sine", vol=0.5):
    n = int(RATE * dur)
    out = []
    phase = 0.0
    for i in range(n):
        t = i / float(n)
        f = f0 + (f1 - f0) * t
        phase += 2 * math.pi * f / RATE
        if wave_kind == "square":
            v = 1.0 if math.sin(phase) >= 0 else -1.0
            v *= 0.5
        elif wave_kind == "noise":
            v = random.uniform(-1, 1)
        else:
            v = math.sin(phase) + 0.3 * math.sin(2 * phase)
        env = min(1.0, i / (RATE * 0.005)) * (1.0 - t) ** 1.5
        out.append(v * env * vol)
    return out


def melody(notes, beat, wave_kind="sine"):
    out = []
    for n in notes.split():
        if n == "-":
            out += [0.0] * int(RATE * beat)
        else:
            out += tone(freq(n), freq(n), beat, wave_kind, 0.45)
    return out


def seq(*parts):
    out = []
    for p in parts:
        out += p
    return out


MUSIC = {
    "menu": melody("C5 E5 G5 E5 F5 A5 G5 - E5 G5 C6 G5 F5 D5 C5 -", 0.25),
    "map": melody("G4 B4 D5 B4 C5 E5 D5 - B4 D5 G5 D5 C5 A4 G4 -", 0.25),
    "y2egypt": melody("E4 F4 G#4 A4 B4 A4 G#4 F4 E4 - F4 E4", 0.28),
    "y2mexico": melody("C5 C5 E5 G5 G5 E5 F5 D5 B4 G4 C5 -", 0.22),
    "y2japan": melody("E5 F5 A5 B5 A5 F5 E5 - B4 C5 E5 -", 0.3),
    "y2greece": melody("A4 C5 E5 A5 G5 F5 E5 D5 C5 B4 A4 -", 0.25),
    "y2hawaii": melody("G4 A4 C5 D5 E5 D5 C5 A4 G4 - E4 G4", 0.3),
    "y2italy": melody("D5 F#5 A5 F#5 G5 E5 C#5 E5 D5 - A4 D5", 0.24),
    "y2france": melody("G4 - B4 D5 - B4 C5 - A4 F#4 - G4", 0.22),
    "level_complete": melody("C5 E5 G5 C6", 0.2),
}

EFFECTS = {
    "bonus_conveyer_stop": lambda: tone(600, 200, 0.25),
    "bonus_x2": lambda: seq(tone(880, 880, 0.1), tone(1320, 1320, 0.12)),
    "bonus_defrost": lambda: tone(300, 900, 0.3),
    "bonus_fulleat": lambda: melody("C5 E5 G5", 0.1),
    "bonus_spray": lambda: tone(0, 0, 0.25, "noise", 0.3),
    "bonus_turnover": lambda: seq(tone(400, 800, 0.15), tone(800, 400, 0.15)),
    "bonus_recolor": lambda: seq(tone(660, 660, 0.1), tone(990, 990, 0.1), tone(660, 660, 0.1)),
    "bonus_eat_all": lambda: melody("C5 E5 G5 C6", 0.075),
    "bonus_usual": lambda: tone(988, 988, 0.15),
    "collect_coins": lambda: seq(tone(1319, 1319, 0.06), tone(1760, 1760, 0.1)),
    "bug_click": lambda: seq(tone(0, 0, 0.02, "noise", 0.4), tone(220, 120, 0.06)),
    "fruit_frost": lambda: tone(2093, 1900, 0.2),
    "push_menu_button": lambda: tone(1000, 900, 0.06),
    "select_menu_button": lambda: tone(700, 700, 0.08),
    "select_level": lambda: tone(880, 1100, 0.12),
    "crunch_logo": lambda: tone(0, 0, 0.12, "noise", 0.35),
    "pickup_yum": lambda: tone(400, 800, 0.1),
    "yum_starts_eat": lambda: tone(300, 350, 0.1),
    "yum_finish_eat": lambda: tone(600, 300, 0.15),
    "yum_change_holes": lambda: tone(500, 700, 0.15),
    "yum_wrong": lambda: tone(150, 140, 0.25, "square", 0.35),
    "yum_super_ready": lambda: melody("G5 B5 D6", 0.1),
    "yum_blows_fruit": lambda: seq(tone(0, 0, 0.1, "noise", 0.45), tone(120, 60, 0.15)),
    "yum_destroy_fruit": lambda: tone(0, 0, 0.2, "noise", 0.35),
    "ability_bendy": lambda: tone(300, 600, 0.25),
    "ability_commander": lambda: melody("C5 G5", 0.12),
    "ability_flash": lambda: tone(1500, 2500, 0.15),
    "ability_ghost": lambda: tone(500, 450, 0.3),
    "ability_miner": lambda: tone(180, 120, 0.25, "square", 0.3),
    "ability_sapper": lambda: seq(tone(0, 0, 0.08, "noise", 0.4), tone(200, 100, 0.15)),
    "ability_super": lambda: melody("E5 G5 B5", 0.09),
    "ice_break": lambda: seq(tone(0, 0, 0.08, "noise", 0.4), tone(1800, 1200, 0.12)),
    "level_unblocked": lambda: melody("G4 C5 E5 G5", 0.075),
}


def make_sounds():
    random.seed(7)
    tmp = tempfile.mkdtemp()
    sounds = dict((k, v) for k, v in MUSIC.items())
    sounds.update((k, f()) for k, f in EFFECTS.items())
    for name, samples in sounds.items():
        wav = os.path.join(tmp, name + ".wav")
        w = wave.open(wav, "wb")
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(RATE)
        w.writeframes(b"".join(struct.pack("<h", int(max(-1.0, min(1.0, s)) * 32000)) for s in samples))
        w.close()
        out = os.path.join(ASSETS, "sound", name + ".ogg")
        os.makedirs(os.path.dirname(out), exist_ok=True)
        subprocess.check_call(["sox", "-R", wav, "--comment", "", "-C", "-1", out])
        os.remove(wav)
    os.rmdir(tmp)


if __name__ == "__main__":
    make_translate()
    make_terms()
    make_gmg()
    make_bbox()
    make_images()
    make_sounds()
