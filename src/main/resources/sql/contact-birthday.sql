-- Tables that the birthday address report (ContactListBirthdayAdresses) reads; only the columns its SQL uses.
create table contacts (
	tenant_no int not null,
	contact_no int not null,
	company_no int,
	salutation varchar(40),
	title varchar(40),
	first_nm varchar(100),
	contact_nm varchar(100),
	street varchar(100),
	postal_cd varchar(10),
	city varchar(100),
	country_cd varchar(10),
	phone varchar(40),
	mobile varchar(40),
	email varchar(100),
	primary key (tenant_no, contact_no)
);

create table customer_roles (
	tenant_no int not null,
	contact_no int not null,
	customer_group_no int,
	`comment` varchar(200),
	birthday date,
	unselectable int,
	primary key (tenant_no, contact_no)
);

create table planet_main_contacts (
	tenant_no int not null,
	master_cd varchar(40) not null,
	salutation varchar(40),
	title varchar(40),
	first_nm varchar(100),
	contact_nm varchar(100),
	street varchar(100),
	postal_cd varchar(10),
	city varchar(100),
	country_cd varchar(10),
	phone varchar(40),
	mobile varchar(40),
	email varchar(100),
	primary key (tenant_no, master_cd)
);

create table planet_main_customer_roles (
	tenant_no int not null,
	master_cd varchar(40) not null,
	customer_group_no int,
	`comment` varchar(200),
	birthday date,
	unselectable int,
	primary key (tenant_no, master_cd)
);

create table planet_contact_master (
	tenant_no int not null,
	master_cd varchar(40) not null,
	contact_no int,
	pos_cd varchar(20),
	primary key (tenant_no, master_cd)
);

create table businessunits (
	company_no int,
	businessunit_no int,
	pos_cd_hint varchar(20)
);
