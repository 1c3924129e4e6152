CREATE TABLE IF NOT EXISTS collection (userId INTEGER NOT NULL, bid INTEGER, questionId TEXT NOT NULL, content TEXT,
 UNIQUE (userId, questionId));
CREATE TABLE IF NOT EXISTS user_question_recent (userid INTEGER NOT NULL, bid INTEGER, questionid TEXT NOT NULL, content TEXT,
 catalogcode TEXT, recently_time INTEGER);
