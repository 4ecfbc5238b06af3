var t;
