-- Tables that SchaiderCards reads; only the columns its SQL uses.
-- cards_usage keeps the column order in which SchaiderCards reads "select c.*" by position.
create table cards (
	card_uid varchar(40) not null primary key,
	card_cd varchar(40) not null
);

create table cards_usage (
	tenant_no int,
	card_uid varchar(40) not null,
	card_usage_id int not null,
	card_state int,
	cards_usage_ts datetime,
	valid_from datetime,
	valid_to datetime,
	owner_master_cd varchar(40),
	cancel_reason varchar(100),
	pos_cd varchar(20),
	customer_no int,
	contact_nm varchar(100),
	first_nm varchar(100),
	title varchar(40),
	salutation varchar(40),
	street varchar(100),
	country_cd varchar(10),
	postal_cd varchar(10),
	city varchar(100),
	email varchar(100),
	phone varchar(40),
	mobile varchar(40),
	primary key (card_uid, card_usage_id)
);

create table sales_credit_balance (
	sales_credit_balance_id int not null,
	pos_cd varchar(20) not null,
	card_uid varchar(40) not null,
	sales_credit_points int,
	primary key (pos_cd, sales_credit_balance_id)
);
