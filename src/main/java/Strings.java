/*
 * Holds the display text for a two-language poker client, English and Russian. It keeps static
 * tables of hand-category names, sample hands and help lines, each indexed first by language. An
 * instance picks a language and translates English UI strings. The constructor reads the device
 * locale property, normalises it through setLocale, then fills an English-to-Russian table. get
 * consults that table only while the Russian locale is active, and setLocale sets locale and
 * locint together so that locint can index handsstr and help.
 */
import java.util.Hashtable;

public class Strings {
	
	public static final int[][] hands = {
		{144, 134, 124, 114, 104}, // "Royal Flush"
		{114, 104,  94,  84,  74}, // "Straight Flush"
		{ 91,  92,  93,  94, 141}, // "Four of a Kind"
		{ 91,  92,  93, 131, 132}, // "Full House"
		{144, 104,  74,  84,  44}, // "Flush"
		{114, 102,  91,  83,  72}, // "Straight"
		{134, 133, 132, 111,  52}, // "Three of a Kind"
		{ 53,  51,  92,  93, 102}, // "Two Pairs"
		{132, 134,  92, 103, 112}, // "One Pair"
		{133, 114,  62,  53,  32}  // "High Card"
	};
	
	/**
	 * The outer index is the language: 0 is English and 1 is Russian, matching locint. The inner
	 * index is the hand category, from 0 for Royal Flush to 9 for High Card, in the same row order
	 * as hands.
	 */
	public static final String[][] handsstr = {{
		"Royal Flush",
		"Straight Flush",
		"Four of a Kind",
		"Full House",
		"Flush",
		"Straight",
		"Three of a Kind",
		"Two Pairs",
		"One Pair",
		"High Card"
	},{
		"Роял Флеш",
		"Стрит Флеш",
		"Каре",
		"Фулл-хаус",
		"Флеш",
		"Стрит",
		"Тройка",
		"Две пары",
		"Пара",
		"Старшая карта"
	}};
	
	public static final String[][] help = {{
		"Championship is con-",
		"ducted by rules of",
		"the most popular",
		"variety of poker:",
		"Texas Holdem.",
		"Basic task - to collect",
		"the greatest combi-",
		"nation from 5 cards.",
		"Combination is made",
		"from two your",
		"cards (Hole Cards) and",
		"5 general (Community",
		"Cards) in any pro-",
		"portion (2 cards",
		"from 7 do not",
		"participate in",
		"combination).",
		"Combinations",
		"(hands of pokers) of",
		"pokers are located in",
		"a next order:",
		"",
		"@0",
		"-Royal Flush",
		"",
		"@1",
		"-Straight Flush",
		"",
		"@2",
		"-Four of a Kind",
		"",
		"@3",
		"-Full House",
		"",
		"@4",
		"-Flush",
		"",
		"@5",
		"-Straight",
		"",
		"@6",
		"-Three of a Kind",
		"",
		"@7",
		"-Two Pairs",
		"",
		"@8",
		"-One Pair",
		"",
		"@9",
		"-High Card",
		"",
		"Colours are equiva-",
		"lent. If for two",
		"players have",
		"identical combinations",
		"then wins combination",
		"with a senior card.",
		"Two players sittings",
		"after the dealer",
		"(distributor) make",
		"rates blindly (Small",
		"Blind & Big Blind),",
		"after that",
		"players get two",
		"pocket cards.",
		"The first circle of",
		"trade begins -",
		"Preflop.",
		"Every player can heave",
		"up a rate (Raise),",
		"even (Call),",
		"or whip off the cards",
		"(Fold). Blinds put the",
		"last. After it three",
		"cards of buying are",
		"laid out in opened",
		"(Flop) and taking",
		"into account shown",
		"cards another circle",
		"of trade is con-",
		"ducted. Every",
		"circle of trade",
		"begins with a player,",
		"sitting after a",
		"dealer. Then there are",
		"laid out 4 buying cards",
		"(Turn) and the next",
		"circle of trade is",
		"conducted, in which",
		"players also can",
		"lift on, even rates or",
		"pass.",
		"On a table is laid",
		"out the last fifth",
		"card of buying",
		"(River) and the last",
		"circle of trade",
		"is conducted.",
		"After that, remaining",
		"players are unsealed.",
		"Wins the player,",
		"who has collected",
		"the best",
		"combination.",
		"",
		"Interface:",
		"In a card of the",
		"player are indicated:",
		"nick, the amount",
		"of money, the rate.",
		"In the third line",
		"of the card of",
		"winner there are",
		"the country",
		"is shown instead",
		"of the rate.",
		"Dealer it is marked",
		"with button,",
		"The player who should",
		"go is marked with",
		"the arrow. If the turn",
		"has passed to",
		"player, the arrow",
		"starts to blink, and",
		"in the bottom",
		"part of the screen",
		"there are",
		"three buttons",
		"('Fold', 'Call', 'Raise')",
		"and the line of timer.",
		"On each turn player",
		"has 30 sec.,",
		"if he hasn't the time",
		"to play, he - Fold.",
		"",
		"Controls:",
		"4 & < - Fold,",
		"5 & ok - Call,",
		"6 & > - Raise.",
		"Left Soft Key -",
		"to leave the network",
		"game/leave into",
		"the menu.",
		"",
		
		"The additional",
		"information",
		"you can receive on the",
		"web site",
		"www.pokerhost.example"
	},{
		"Чемпионат проводится по",
		"правилам самой популярной",
		"разновидности покера:",
		"Техасский Холдем.",
		"Основная задача – собрать",
		"наивысшую комбинацию",
		"из 5 карт. Комбинация",
		"составляется из двух своих",
		"(карманных) карт и 5 общих",
		"(прикуп) в любой пропорции",
		"(2 карты из 7 в комбинации",
		"не участвуют). Покерные",
		"комбинации (покерные руки)",
		"расположены в следующем порядке:",
		"",
		"@0",
		"-Роял Флеш",
		"",
		"@1",
		"-Стрит Флеш",
		"",
		"@2",
		"-Каре",
		"",
		"@3",
		"-Фулл-хаус",
		"",
		"@4",
		"-Флеш",
		"",
		"@5",
		"-Стрит",
		"",
		"@6",
		"-Тройка",
		"",
		"@7",
		"-Две пары",
		"",
		"@8",
		"-Пара",
		"",
		"@9",
		"-Старшая карта",
		"",
		"Масти равноценны. Если у двух",
		"игроков одинаковые комбинации,",
		"выигрывает комбинация со",
		"старшей картой.",
		"Два игрока сидящие после дилера",
		"(раздающего) делают ставки",
		"вслепую (малый и большой блайнд),",
		"после чего игрокам раздаются",
		"по две карманные карты.",
		"Начинается первый круг",
		"торговли - Префлоп.",
		"Каждый игрок может",
		"поднять ставку (Raise),",
		"уравнять (Call),",
		"или сбросить свои карты",
		"(Fold).",
		"Последними ставят блайнды.",
		"После этого выкладываются",
		"в открытую три карты",
		"(Флоп) прикупа и с учетом",
		"открытых карт проводится",
		"еще один круг торговли.",
		"Каждый круг торговли",
		"начинается с игрока,",
		"сидящего после дилера.",
		"Затем выкладывается 4 карта",
		"прикупа (Торн) и проводится",
		"следующий круг торговли,",
		"на котором игроки также",
		"могут поднимать, уравнивать",
		"ставки или пасовать.",
		"На стол выкладывается",
		"последняя пятая карта прикупа",
		"(Ривер) и проводится последний",
		"круг торговли. После чего",
		"оставшиеся игроки вскрываются.",
		"Побеждает игрок собравший",
		"наилучшую комбинацию."
	}};

	/**
	 * A two-letter language code. After construction it is always "ru" or "en", because setLocale
	 * overwrites whatever the constructor read.
	 */
	public String locale;
	/**
	 * Set to 0 for English and 1 for Russian; only setLocale keeps it in step with locale.
	 */
	public int locint;
	/**
	 * Maps an English UI string to its Russian text. Keys are the exact English strings callers
	 * pass to get, including case and punctuation.
	 */
	private Hashtable translations;
	
    public Strings() {
    	translations = new Hashtable();
    	locale = java.lang.System.getProperty("microedition.locale");
    	if (locale!=null) {
    		// Keeps the first two letters, so "ru-RU" becomes "ru" and "en_US" becomes "en". The
    		// property value must have at least two characters, or substring throws.
    		locale = locale.substring(0, 2).toLowerCase();    		
    	} else locale = "en";
    
    	// Passing the code through setLocale replaces the runtime-built substring with the literal
    	// "ru" or "en", which get relies on for its == test. Any code other than "ru", such as
    	// "de", falls back to English with locint 0.
    	if (locale.compareTo("ru")!=0) setLocale("en"); else setLocale("ru");
    	
		// Only Russian values are stored, because in English mode get returns its argument
		// unchanged.
		translations.put("Menu",            "Меню");
		translations.put("Continue",        "Продолжить");
		translations.put("New Game",        "Новая Игра");
		translations.put("Training",        "Тренировка");
		translations.put("Championship",    "Чемпионат");
		translations.put("Enter Name:",        "Введите Имя:");
		translations.put("Help",            "Помощь");
		translations.put("About",           "О Программе");
		translations.put("Exit",            "Выход");
		translations.put("Back",            "Назад");
		translations.put("Options",         "Настройки");
		translations.put("Sounds",          "Звуки");
		translations.put("Vibration",       "Вибрация");
		translations.put("HI-SCORES",        "ПОБЕДИТЕЛИ");
		translations.put("Loading...",        "Загружается...");
		translations.put("Connection is not available",        "Соединение не доступно");
		translations.put("Empty",        "Пусто");
		translations.put("Error",        "Ошибка");
		translations.put("Name may consist only of Latin symbols and digits.",        "Имя может состоять только из латинских символов и цифр.");
		translations.put("Country name may consist only of Latin symbols.",        "Название страны может состоять только из латинских символов.");
		translations.put("Enter your phone number!",        "Номер телефона пустой!");
		translations.put("The championship has ended!",        "Чемпионат закончен!");
		translations.put("Refresh",        "Обновить");
		translations.put("The table is full!",        "Стол полный!");
		translations.put("Not enought money!",        "Недостаточно денег!");
		translations.put("GAME OVER",        "ИГРА ОКОНЧЕНА");
		translations.put("All",        "Все");
		translations.put("Small Blind",        "Малый Блайнд");
		translations.put("Big Blind",        "Большой Блайд");
		translations.put("Fold",        "Пас");
		translations.put("Call",        "Уравнять");
		translations.put("Raise",        "Ставка");
		translations.put("Royal Flush",        "Роял Флеш");
		translations.put("Straight Flush",        "Стрит Флеш");
		translations.put("Four of a Kind",        "Каре");
		translations.put("Full House",        "Фулл-хаус");
		translations.put("Flush",        "Флеш");
		translations.put("Straight",        "Стрит");
		translations.put("Three of a Kind",        "Тройка");
		translations.put("Two Pairs",        "Две пары");
		translations.put("One Pair",        "Пара");
		translations.put("High Card",        "Старшая карта");
		translations.put("Tables",        "Столы");
		translations.put("New",        "Новый");
		translations.put("Leave the table?",        "Покинуть стол?");
		translations.put("Yes",        "Да");
		translations.put("No",        "Нет");
		translations.put("Registration",        "Регистрация");
		translations.put("Nick",        "Ник");
		translations.put("Country",        "Страна");
		translations.put("Phone number",        "Номер телефона");
		translations.put("Cancel",        "Отмена");
		translations.put("Connection error!","Ошибка соединения!");
		translations.put("Please select Avatar","Пожалуйста выберите Аватар");
		translations.put("Wait for Big Blind","Ожидание Большого Блинда");
		translations.put("Select","Выбрать");
		translations.put("Player","Игрок");
		translations.put("Check","Чек");
    }

    /**
     * Returns the text for the current language. In Russian mode it looks the English string up,
     * so get("Fold") gives "Пас", while a key not in the table or a null argument yields "###". In
     * English mode the argument is returned as is, and null there also becomes "###".
     */
    public String get(String original){
    	String strdisp = null;
    	// This compares references. It matches because setLocale stores the literal "ru", which is
    	// the same interned String as this literal. A "ru" built at runtime and assigned straight
    	// to the public field would not match, and get would behave as in English.
    	if (locale=="ru") {
    		if (original!=null) {
    			strdisp = (String) translations.get(original);
    		}
    	} else strdisp = original;
    	if (strdisp==null) {
    		strdisp = "###";
    	}
    	return strdisp;
    }

    public void setLocale(String loc) {
    	// Only an exact lowercase "ru" selects Russian; "RU" or "ru-RU" select English. A null
    	// argument throws NullPointerException from compareTo.
    	if (loc.compareTo("ru")==0) {
	    	locale = "ru";
	    	locint = 1;
    	} else {
	    	locale = "en";
	    	locint = 0;
    	}
    }
    
}
